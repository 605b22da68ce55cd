/*
 * Runs queued downloads in the background and shows one progress notification per task. The static
 * enqueue methods add a task to the shared DownloadQueue and start the service, and each start
 * calls processQueue. processQueue shows a notification for each newly seen waiting task and
 * starts a DownloadThread while a slot is free. It then either posts a message to handler or asks
 * poller to run it again later.
 */
package jallalor.mobi.market.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import cn.ralvitor.epai.R;

public class DownloadMarketService extends Service {
	public int activeIndex = 0;
	public long nextId = 1;
	public long lastTick = 0;
	public String currentName = "";
	private NotificationClickReceiver clickReceiver = null;
	private  final String clickAction = "jallalor.mobo.download.notificationclick";
	private DelayedRestartHandler poller;
	
	DelayedScanHandler timer = null;
	static DownloadObserver sMarketNotifier = null;

	private DownloadEventListener listener = null;
	
	Handler handler = null;

	/**
	 * Type 2 marks an app-market download. A task whose URL is already queued is not added again;
	 * if that task had failed, DownloadQueue.addTask resets it to waiting.
	 */
	public static void enqueueTask(Context context, long fileSize, String md5, String name, String url){
		DownloadTask task = new DownloadTask();
		task.type = 2;
		task.notifyId = DownloadQueue.nextNotifyId();
		task.name = name;
		task.url = url;
		task.unzip = false;
		task.password = "";
		task.extra = "";
		task.fileSize = fileSize;
		task.md5 = md5;
		DownloadQueue.addTask(task);
		context.startService(new Intent(context,DownloadMarketService.class));
	}
	
	/**
	 * Type 1 marks a regular download; unzip and password decide whether DownloadThread extracts
	 * the file afterwards.
	 */
	public static void enqueueZipTask(Context context,String name, boolean unzip, String password,
			String url, String extra) {
		DownloadTask task = new DownloadTask();
		task.type = 1;
		task.notifyId = DownloadQueue.nextNotifyId();
		task.name = name;
		task.url = url;
		task.unzip = unzip;
		task.password = password;
		task.extra = extra;
		DownloadQueue.addTask(task);
		context.startService(new Intent(context,DownloadMarketService.class));
		
	}
	
	/**
	 * Walks every task in list order, and currentName ends as the last task's name. The started
	 * flag makes the first notification appear only once for each task.
	 */
	public final void processQueue(Context context){
		activeIndex = 0;
		while (activeIndex < DownloadQueue.tasks.size()) {			
			if(activeIndex < DownloadQueue.tasks.size()){
				DownloadTask task = (DownloadTask)DownloadQueue.tasks.get(activeIndex);
				currentName = task.name;
				if(task.state == 0 && !task.started){ //刚开始下载的状态
					task.started = true;
					showNotification(task);					
				}
				if(task.progress < task.maxProgress && task.state == 0){ //正在下载
					// Starting a thread takes a slot by lowering activeCount, and the thread gives
					// it back when it ends. Starting from 3, the first waiting task drops it to 2,
					// so later tasks must wait until a running thread adds 1 back.
					if(DownloadQueue.activeCount > 2){
						DownloadThread dt = new DownloadThread(context, task.notifyId, task.unzip, task.password, task.url, listener);
						DownloadQueue.changeActiveCount(-1);
						dt.start();
					}
				}
			}
			activeIndex++;
		}

		if(paused){
			Message msg = new Message();
			msg.arg1 = 80;
			handler.sendMessage(msg);
		}else{
			// With every slot free and no tasks left, the same message as for paused is sent;
			// otherwise poller calls processQueue again later.
			if(DownloadQueue.activeCount == DownloadQueue.maxTasks && DownloadQueue.tasks.size() == 0 ){
				Message msg = new Message();
				msg.arg1 = 80;
				handler.sendMessage(msg);
		
			}else{
				poller.scheduleRestart();
			}
		}
	}
	
	private boolean paused = false;
	public DownloadMarketService(){
		listener = new ServiceEventSender(this);
		this.handler = new DownloadMessageHandler(this);
	}
	

	@Override
	public IBinder onBind(Intent intent) {		
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		poller = new DelayedRestartHandler(this);

		timer = new DelayedScanHandler(this);
		timer.scheduleDelayed(1000L);

		clickReceiver = new NotificationClickReceiver(this);
		IntentFilter intentFilter = new IntentFilter(clickAction);
		this.registerReceiver(clickReceiver, intentFilter);		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(clickReceiver != null){
			this.unregisterReceiver(clickReceiver);		
		}		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		processQueue(this);
		super.onStart(intent, startId);
	}
	
	void cancelNotification(int notifyId){
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notifyId);
	}
	
	void showNotification(DownloadTask task){

		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification and its RemoteViews are built once and reused, so later calls only
		// update the bar and text. The request code is notifyId, so each task keeps its own
		// PendingIntent.
		if(task.notification == null){
			task.notification = new Notification();
			task.notification.icon = android.R.drawable.stat_sys_download;
			task.notification.tickerText = "开始下载";
			Intent intent = new Intent(clickAction);
			intent.putExtra("netUrl", task.url);
			task.notification.contentIntent = PendingIntent.getBroadcast(this,
					task.notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			task.notification.contentView = new RemoteViews(
					this.getPackageName(),
					R.layout.market_notification_layout);
		}		
		task.notification.contentView.setProgressBar(R.id.progressbar_notification,task.maxProgress,task.progress,false);
		// The states follow DownloadTask: 0 waiting, 1 downloading, 2 finished, 3 unzipping, 404
		// failed.
		if(task.state == 0){
			task.notification.contentView.setTextViewText(R.id.tv_notification_appName, task.name+"等待下载...");			
		}else if(task.state == 1 ||task.state == 2){
			task.notification.contentView.setTextViewText(R.id.tv_notification_appName, task.name);
		}else if(task.state == 3){
			task.notification.contentView.setTextViewText(R.id.tv_notification_appName, "正在解压..."); 
		}else if(task.state == 404){
			task.notification.contentView.setTextViewText(R.id.tv_notification_appName, task.name+"下载失败");
		}
		// The product is taken in long so large byte counts cannot overflow; progress 512 of 2048
		// gives 51200 / 2048 = 25%.
		task.notification.contentView.setTextViewText(R.id.tv_notification_progressValue, ((int) ((long) task.progress * 100 / task.maxProgress)) + "%");
		nm.notify(task.notifyId, task.notification);
	}
	
}
