/*
 * Search screen that switches between a saved-search history list and a results list. onCreate
 * wires the views and loads history through DatabaseManager. If the intent carries a ProductQuery
 * under productbean, it saves the keyword, shows the results panel and searches page 1 with sort
 * 0; onNewIntent does the same when the activity is reused. Searches run on SearchThread, history
 * loading reports to uiHandler with message 11 or 21, and loadVisibleImages tells the results
 * adapter's image loader which rows to fetch. Back first returns from history to results when a
 * query is typed; otherwise it closes the screen.
 */
package cn.ralvitor.epai.unit.bijia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.EActivity;

public class SearchActivity extends EActivity
{
    View footView;
    ResultAdapter goodsAdapter;
    ListView goodsListView;
    HistoryAdapter historyAdapter;
    LinearLayout historyLayout;
    ListView historyListView;
    LayoutInflater inflater;
    LinearLayout loadingLayout;
    FrameLayout messageFrame;
    private ProgressBar moreProgressBar;
    private TextView moreTextView;
    private LinearLayout headContainer;
    View headerView;
    LinearLayout resultLayout;
    ToggleButton filterToggle1;
    ToggleButton filterToggle2;
    ToggleButton filterToggle3;
    /**
     * Image callback created with this activity at construction time.
     */
    cn.ralvitor.epai.common.BitmapListener callback = new SearchImageCallback(this);
    private Button backButton;
    TextView aboutView;
    private Button retryButton;
    TextView emptyView;
    LinearLayout errorLayout;
    TextView errorTextView;
    int lastVisibleIndex = 0;
    int firstVisibleIndex = 0;

  private View.OnClickListener createClickListener()
  {
    return new SearchClickListener(this);
  }

  /**
   * Reloads history into searchResult and shows the history panel; the empty ResultList assigned
   * first is replaced by the loaded one. getInstance is called with its result unused before the
   * static load, and close is called after it. Every DatabaseManager use in this class follows the
   * same open, use, close order.
   */
  final void showSearchHistory()
  {
    this.searchResult = new cn.ralvitor.epai.model.ResultList();
    this.historyLayout.setVisibility(View.VISIBLE);
    this.resultLayout.setVisibility(View.GONE);
    cn.ralvitor.epai.manager.DatabaseManager.getInstance(this);
    this.searchResult = cn.ralvitor.epai.manager.DatabaseManager.loadSearchHistory();
    cn.ralvitor.epai.manager.DatabaseManager.close();
    // No saved searches sends 21, otherwise 11, and SearchHandler decides what each one shows. The
    // messages are queued, not handled inline.
    if (this.searchResult.items.size() == 0)
    {
      Message message = new Message();
      message.what = 21;
      this.uiHandler.sendMessage(message);
      return;
    }
    Message message = new Message();
    message.what = 11;
    this.uiHandler.sendMessage(message);
  }

  /**
   * Static helper behind removeImgs; each call starts a new BitmapRecycleThread for the given
   * activity.
   */
  static void startBackgroundThread(SearchActivity activity)
  {
    new BitmapRecycleThread(activity).start();
  }

  final void removeImgs()
  {
    startBackgroundThread(this);
  }

  /**
   * Set in onCreate to 22 density-independent pixels converted to pixels.
   */
  int iconSizePx = 0;
    cn.ralvitor.net.SearchApi searchApi = null;
    EditText searchEdit;
    private Button searchButton;
    cn.ralvitor.epai.model.SearchResult searchRequest = new cn.ralvitor.epai.model.SearchResult();
    /**
     * Page of the latest search; startSearch sets it.
     */
    int searchPage = 1;
    /**
     * Query handed in by the launching or new intent, or an empty ProductQuery when none was
     * given.
     */
    cn.ralvitor.epai.model.ProductQuery productBean;
    private TextView historyTitleView;
    /**
     * Holds the history loaded by showSearchHistory.
     */
    cn.ralvitor.epai.model.ResultList searchResult;
    Handler uiHandler = new SearchHandler(this);
    boolean isLoading = false;

    /**
     * page is kept in searchPage; sort is passed to the thread
     * unchanged. The soft keyboard is hidden first if it is taking text.
     */
    final void startSearch(Context context, String keyword, int page, int sort)
    {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isAcceptingText())
            inputMethodManager.hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
        this.searchPage = page;
        new SearchThread(this, page, keyword, context, sort).start();
    }

    /**
     * Resumes the adapter's image loader, then passes it the visible row range widened by four
     * rows on each side. Example: rows 10 to 17 visible with 15 items caps the last row at 14 and
     * sends 6 to 18. When row 2 is first, the lower bound is -2 and is passed as is.
     */
    public final void loadVisibleImages()
    {
        int i = this.goodsListView.getFirstVisiblePosition();
        int k = this.goodsListView.getLastVisiblePosition();
        // The last visible position can be at or beyond the adapter count, so it is capped at
        // count minus 1.
        if (k >= this.goodsAdapter.getCount())
            k = this.goodsAdapter.getCount() - 1;
        if (this.goodsAdapter == null)
            return;
        this.goodsAdapter.imageLoader.resume();
        cn.ralvitor.epai.common.ImageLoader imageLoader = this.goodsAdapter.imageLoader;
        int j = i - 4;
        int l = k + 4;
        imageLoader.setVisibleRange(j,l);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchgoods_activity);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 22dp to pixels: densityDpi 240 gives 240 × 22 / 160 = 33, and 160 gives 22. The
        // cast drops any fraction, so 213 gives 29.
        this.iconSizePx = (int)(metrics.densityDpi * 22.0F / 160.0F);
        this.retryButton = ((Button)findViewById(R.id.button_retry));
        this.messageFrame = ((FrameLayout)findViewById(R.id.frameLayout_msg));
        this.errorLayout = ((LinearLayout)findViewById(R.id.linear_error));
        this.loadingLayout = ((LinearLayout)findViewById(R.id.linear_loading));
        this.emptyView = ((TextView)findViewById(R.id.textView_empty));
        this.retryButton.setOnClickListener(createClickListener());
        this.errorTextView = ((TextView)findViewById(R.id.errortext));
        this.historyTitleView = ((TextView)findViewById(R.id.TextView01));
        this.resultLayout = ((LinearLayout)findViewById(R.id.tg_linearLayout3));
        this.historyLayout = ((LinearLayout)findViewById(R.id.hisotry_linearLayout3));
        // History is shown first; a query in the intent switches to results further down.
        this.historyLayout.setVisibility(View.VISIBLE);
        this.backButton = ((Button)findViewById(R.id.back_button2));
        this.backButton.setOnClickListener(createClickListener());
        // Called before the list views are looked up; it only changes panel visibility and queues
        // messages.
        showSearchHistory();
        this.inflater = LayoutInflater.from(this);
        this.searchEdit = ((EditText)findViewById(R.id.editText1));
        this.searchEdit.setOnClickListener(createClickListener());
        this.historyListView = ((ListView)findViewById(R.id.history_listView1));
        // A cache colour hint of 0 (transparent) turns off the solid-colour scrolling cache, so
        // the window background shows through while scrolling.
        this.historyListView.setCacheColorHint(0);
        this.historyListView.setOnItemClickListener(new HistoryItemClickListener(this));
        this.historyListView.setOnItemLongClickListener(new HistoryLongClickListener(this));
        this.goodsListView = ((ListView)findViewById(R.id.goodslistView));
        this.goodsListView.setCacheColorHint(0);
        this.searchButton = ((Button)findViewById(R.id.search_button1));
        this.searchButton.setOnClickListener(createClickListener());
        this.headContainer = ((LinearLayout)findViewById(R.id.linearLayout_headView));
        this.headerView = LayoutInflater.from(this).inflate(R.layout.search_headview, null);
        this.filterToggle1 = ((ToggleButton)this.headerView.findViewById(R.id.toggleButton1));
        this.filterToggle2 = ((ToggleButton)this.headerView.findViewById(R.id.toggleButton2));
        this.filterToggle3 = ((ToggleButton)this.headerView.findViewById(R.id.toggleButton3));
        this.aboutView = ((TextView)this.headerView.findViewById(R.id.about_textView1));
        // Toggle 1 starts checked and the other two unchecked; onNewIntent restores this state
        // before each new search.
        this.filterToggle1.setChecked(true);
        this.filterToggle2.setChecked(false);
        this.filterToggle3.setChecked(false);
        this.filterToggle1.setOnClickListener(new FirstFilterClickListener(this));
        this.filterToggle2.setOnClickListener(new SecondFilterClickListener(this));
        this.filterToggle3.setOnClickListener(new ThirdFilterClickListener(this));
        this.footView = LayoutInflater.from(this).inflate(R.layout.footview, null);
        this.moreTextView = ((TextView)this.footView.findViewById(R.id.TextView_more));
        this.moreProgressBar = ((ProgressBar)this.footView.findViewById(R.id.ProgressBar_more));
        this.goodsListView.setOnScrollListener(new ResultScrollListener(this));
        this.goodsListView.setOnItemClickListener(new ResultItemClickListener(this));
        // The keyboard stays down when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.productBean = ((cn.ralvitor.epai.model.ProductQuery)getIntent().getSerializableExtra("productbean"));
        // getSerializableExtra gives null when the extra is missing; the screen then stays on
        // history with an empty ProductQuery.
        if (this.productBean == null)
        {
            this.productBean = new cn.ralvitor.epai.model.ProductQuery();
            return;
        }
        this.searchEdit.setText(this.productBean.getKeyword());
        Editable text = this.searchEdit.getText();
        // Places the cursor after the last character of the keyword.
        Selection.setSelection(text, text.length());
        cn.ralvitor.epai.manager.DatabaseManager.getInstance(this);
        // The keyword is stored in history before the search starts.
        cn.ralvitor.epai.manager.DatabaseManager.saveSearchKeyword(this.productBean.getKeyword());
        cn.ralvitor.epai.manager.DatabaseManager.close();
        this.resultLayout.setVisibility(View.VISIBLE);
        this.historyLayout.setVisibility(View.GONE);
        // Results start at page 1 with sort 0, the same values onNewIntent uses.
        startSearch(this, this.productBean.getKeyword(), 1, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The repeat check ignores auto-repeats while the key is held. The
        // method returns false, so the key still goes on to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            // With history shown over an existing query, back returns to the results
            if (this.historyLayout.isShown() && !this.searchEdit.getText().toString().equals(""))
            {
                this.historyLayout.setVisibility(View.GONE);
                this.resultLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // The activity is being reused, so getIntent() still returns the old intent; read the new
        // one from intent. The sort toggles are reset to the default before the new search.
        this.productBean = ((cn.ralvitor.epai.model.ProductQuery)intent.getSerializableExtra("productbean"));
        if (this.productBean != null)
        {
            this.searchEdit.setText(this.productBean.getKeyword());
            this.resultLayout.setVisibility(View.VISIBLE);
            this.historyLayout.setVisibility(View.GONE);
            cn.ralvitor.epai.manager.DatabaseManager.getInstance(this);
            cn.ralvitor.epai.manager.DatabaseManager.saveSearchKeyword(this.productBean.getKeyword());
            cn.ralvitor.epai.manager.DatabaseManager.close();
            this.filterToggle1.setChecked(true);
            this.filterToggle2.setChecked(false);
            this.filterToggle3.setChecked(false);
            startSearch(this, this.productBean.getKeyword(), 1, 0);
        }
        else
        {
            // A new intent without a query keeps whichever panel is showing and only resets
            // productBean.
            this.productBean = new cn.ralvitor.epai.model.ProductQuery();
        }
        super.onNewIntent(intent);
    }
}
