/*
 * History screen for scanned and compared records. onCreate wires the buttons and list listeners,
 * then starts LoadHistoryThread. The list appears only when the thread's message 1 reaches
 * ScanHistoryHandler. historyItems is the single list that the loader, adapter, click listeners
 * and the delete and clear actions read or change.
 */
package cn.ralvitor.epai.unit.scan;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.CodeDialog;
import cn.ralvitor.epai.common.EActivity;

import java.util.ArrayList;

/**
 * 历史扫码对比记录
 * 
 */
public class ScanHistoryActivity extends EActivity {
	ListView historyList;// 历史列表
	HistoryAdapter adapter;

	LinearLayout errorLayout; // 错误警告信息
	TextView errorText;
	/**
	 * Raw list of ProductItem objects, and every reader casts the result of get.
	 */
	ArrayList historyItems = new ArrayList();

	private Button backButton; // 返回
	private Button cleanButton; // 清空

	Handler handler = new ScanHistoryHandler(this);
	private View.OnClickListener createClickListener() {
		return new HistoryButtonClickListener(this);
	}

	/**
	 * Created on the first tap of non-link content and reused after that.
	 */
	CodeDialog optionDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_history_activity);

		historyList = (ListView) findViewById(R.id.listView_history);
		errorLayout = (LinearLayout) findViewById(R.id.linearLayout_error);
		errorText = (TextView) findViewById(R.id.errortext);
		backButton = (Button) findViewById(R.id.button_back);
		cleanButton = (Button) findViewById(R.id.button_clean);

		backButton.setOnClickListener(createClickListener());
		cleanButton.setOnClickListener(createClickListener());

		historyList
				.setOnItemClickListener(new HistoryItemClickListener(this));
		historyList
				.setOnItemLongClickListener(new HistoryItemLongClickListener(this));

		new LoadHistoryThread(this, getApplicationContext()).start();
	}

}
