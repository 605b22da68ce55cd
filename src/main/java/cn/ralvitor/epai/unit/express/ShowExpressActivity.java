/*
 * Detail screen that shows the tracking events for one tracking number at one company. onCreate
 * reads the company code, company name and tracking number from the intent, shows name and number
 * in a list header and starts a QueryExpressThread. That thread sets loading and posts progress
 * and the result to ShowHandler, which swaps expressResult and fills the list through
 * ShowExpressAdapter, or shows the error frame. The refresh image and the retry button both start
 * the same query again with the stored values.
 */
package cn.ralvitor.epai.unit.express;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.EActivity;
import cn.ralvitor.epai.model.ProductList;

public class ShowExpressActivity extends EActivity {
    private TextView companyNameView;
    private TextView expressCodeView;
    /**
     * Set from the start; ShowHandler replaces the whole object on each successful query.
     */
    ProductList expressResult = new ProductList();
    ListView listView;
    private Button backButton;
    private Button retryButton;
    private ImageView refreshImage;
    FrameLayout messageFrame;
    LinearLayout errorLayout;
    LinearLayout loadingLayout;
    TextView emptyView;
    ShowExpressAdapter adapter;
    String companyCode = "";
    String companyName = "";
    String expressCode = "";
    /**
     * Header row showing company name and tracking number; ShowHandler removes it on failure and
     * adds it back on the next success.
     */
    View headView;
    /**
     * Set and cleared by QueryExpressThread; ShowRefreshClickListener ignores clicks while it is
     * true.
     */
    boolean loading;
    Handler handler = new ShowHandler(this);

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.express_activity);
        headView = LayoutInflater.from(this).inflate(R.layout.head_view, null);
        companyNameView = (TextView) headView.findViewById(R.id.textView_companyName);
        expressCodeView = (TextView) headView.findViewById(R.id.textView_expressCode);
        listView = (ListView) findViewById(R.id.listView_express);
        backButton = (Button) findViewById(R.id.button_back);
        refreshImage = (ImageView) findViewById(R.id.btn_refush);
        retryButton = (Button) findViewById(R.id.button_retry);
        messageFrame = (FrameLayout) findViewById(R.id.frameLayout_msg);
        errorLayout = (LinearLayout) findViewById(R.id.linear_error);
        loadingLayout = (LinearLayout) findViewById(R.id.linear_loading);
        emptyView = (TextView) findViewById(R.id.textView_empty);
        retryButton.setOnClickListener(new ShowRetryClickListener(this));
        refreshImage.setOnClickListener(new ShowRefreshClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        // Added while the list has no adapter yet, so ShowHandler's first success finds one header
        // and leaves it.
        listView.addHeaderView(headView);
        companyCode = getIntent().getStringExtra("companyCode");
        companyName = getIntent().getStringExtra("companyName");
        expressCode = getIntent().getStringExtra("expressCode");
        companyNameView.setText(companyName);
        expressCodeView.setText(expressCode);
        queryExpress(getApplicationContext(), companyCode, expressCode, companyName);
    }

    final void queryExpress(Context context, String expName, String mailNo, String companyName) {
        // Each call starts a separate thread; the refresh listener checks loading before calling,
        // the retry listener does not.
        new QueryExpressThread(this, expName, mailNo, context, companyName).start();
    }
}
