/*
 * Background thread that loads the company list for ScanExpressActivity. It posts 0 first, then
 * stores the list from ExpressInfoDao in activity.expressList and posts 1, or posts 2 if loading
 * throws; ScanHandler turns these codes into screen states.
 */
package cn.ralvitor.epai.unit.express;

import cn.ralvitor.epai.manager.ExpressInfoDao;

final class LoadExpressThread extends Thread
{

    final ScanExpressActivity activity;

    LoadExpressThread(ScanExpressActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.handler.sendEmptyMessage(0);
        activity.getApplicationContext();
        ExpressInfoDao dao = new ExpressInfoDao();
        try
        {
            activity.expressList = dao.getExpressList();
            activity.handler.sendEmptyMessage(1);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            activity.handler.sendEmptyMessage(2);
        }
    }
}
