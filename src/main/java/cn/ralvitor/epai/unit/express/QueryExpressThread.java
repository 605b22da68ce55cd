package cn.ralvitor.epai.unit.express;

import android.content.Context;

import cn.ralvitor.Zxing.barcode.ExpressQuery;
import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.model.ProductItem;
import cn.ralvitor.epai.model.ProductList;

import java.util.Hashtable;

/**
 * Runs one tracking query off the main thread. It sends 0 at start, 1 after success, and 2 when
 * the result is null or anything throws.
 */
final class QueryExpressThread extends Thread
{

    final ShowExpressActivity activity;
    private final String expName;
    private final Context context;
    private final String mailNo;
    private final String companyName;

    /**
     * expName is the company code, mailNo the tracking number and companyName the company name. This
     * order differs from the field order.
     */
    QueryExpressThread(ShowExpressActivity activity, String expName, String mailNo, Context context, String companyName)
    {
        super();
        this.activity = activity;
        this.expName = expName;
        this.mailNo = mailNo;
        this.context = context;
        this.companyName = companyName;
    }

    @Override
    public final void run()
    {
        // The flag stays set for the whole run. The finally block clears it on every path,
        // including exceptions.
        activity.loading = true;
        activity.handler.sendEmptyMessage(0);
        Hashtable params = new Hashtable();
        params.put("expName", expName);
        params.put("mailNo", mailNo);
        ExpressQuery expressquery = new ExpressQuery(context);
        try
        {
            ProductList result = expressquery.query(params);
            // A null result counts as a failure, and nothing is written to the history.
            if (result == null)
            {
                activity.handler.sendEmptyMessage(2);
            }
            else
            {
                // Record the successful query in the history
                DatabaseManager.getInstance(activity);
                // The history record holds the company name as title, the tracking number as code
                // and the company code as data. found is 0 and kind is 1.
                ProductItem productitem = new ProductItem();
                productitem.title = companyName;
                productitem.code = mailNo;
                productitem.data = expName;
                productitem.found = 0;
                productitem.kind = 1;
                productitem.updateTime = System.currentTimeMillis();
                DatabaseManager.insertBarcode(productitem);
                // Sent only after the history insert. If the insert throws, message 2 is sent even
                // though a result was received.
                activity.handler.obtainMessage(1, result).sendToTarget();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            activity.handler.sendEmptyMessage(2);
        }
        finally
        {
            activity.loading = false;
        }
    }
}
