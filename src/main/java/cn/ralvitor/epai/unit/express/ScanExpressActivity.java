/*
 * Screen that takes a tracking number from the "code" extra and offers a grid of courier companies
 * to look it up with. onCreate shows the number, wires the buttons and starts LoadExpressThread
 * while no company list is held. The thread fills expressList and reports through handler, and
 * ScanHandler then shows the loading frame, installs ExpressGridAdapter or closes the screen on
 * failure.
 */
package cn.ralvitor.epai.unit.express;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.EActivity;

import java.util.ArrayList;

public class ScanExpressActivity extends EActivity {
    /**
     * Filled by LoadExpressThread; ExpressGridAdapter reads it directly, three entries per row.
     */
    public ArrayList expressList;
    private Button backButton;
    private Button retryButton;
    ListView listView;
    ExpressGridAdapter gridAdapter;
    FrameLayout messageFrame;
    LinearLayout errorLayout;
    LinearLayout loadingLayout;
    TextView emptyView;
    private TextView expressCodeView;
    /**
     * Replaced in onCreate by the "code" extra; the column listeners forward it to the detail
     * screen.
     */
    String expressCode = "";
    /**
     * Built with the activity on the main thread, so its messages run there and the loader thread
     * can change views through it.
     */
    Handler handler = new ScanHandler(this);

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_express_dialog);
        expressCode = getIntent().getStringExtra("code");
        expressCodeView = (TextView) findViewById(R.id.textView_expresscode);
        listView = (ListView) findViewById(R.id.listView_express);
        backButton = (Button) findViewById(R.id.button1);
        retryButton = (Button) findViewById(R.id.button_retry);
        messageFrame = (FrameLayout) findViewById(R.id.frameLayout_msg);
        errorLayout = (LinearLayout) findViewById(R.id.linear_error);
        loadingLayout = (LinearLayout) findViewById(R.id.linear_loading);
        emptyView = (TextView) findViewById(R.id.textView_empty);
        retryButton.setOnClickListener(new RetryClickListener(this));
        backButton.setOnClickListener(new FinishClickListener(this));
        expressCodeView.setText(expressCode);
        // expressList has no initializer, so on a new instance the load starts here.
        if (expressList == null || expressList.size() == 0) {
            new LoadExpressThread(this).start();
        }
    }
}
