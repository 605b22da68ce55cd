/*
 * Holds the shared download task list and the free-slot counter, all in static state. Every method
 * is synchronized on the class, and tasks are found by URL. The setters return false when no task
 * has that URL, which lets a DownloadThread see that its task was removed.
 */
package jallalor.mobi.market.download;

import java.util.ArrayList;
import java.util.Iterator;

public final class DownloadQueue {
	public static int maxTasks = 3; //最大任务数
	/**
	 * Counts free download slots rather than running ones: processQueue subtracts 1 to start a
	 * thread, and each DownloadThread adds 1 when it ends.
	 */
	public static volatile int activeCount = 3; //同时下载的任务数
	public static ArrayList tasks = new ArrayList();
	
	/**
	 * Returns one more than the highest notifyId in the list, starting at 50. An empty list gives
	 * 50, and tasks with ids 50 and 57 give 58.
	 */
	public static synchronized int nextNotifyId(){
		int max = 49;
		Iterator iterator = tasks.iterator();
		while(iterator.hasNext()){
			DownloadTask task = (DownloadTask)iterator.next();
			if(task.notifyId > max){
				max = task.notifyId;
			}
		}
		return max+1;
	}
	
	/**
	 * Never returns null: an unknown URL yields a fresh blank task that is not added to the list.
	 */
	public static synchronized DownloadTask findTask(String url){
		DownloadTask task = null;
		int size = tasks.size();
		for(int i = 0; i < size; i++){
			if(((DownloadTask)tasks.get(i)).url.equals(url)){
				task = (DownloadTask)tasks.get(i);
				return task;
			}
		}
		task = new DownloadTask();
		return task;
	}
	
	/**
	 * For a duplicate URL the passed task is dropped. If the queued task had failed, state 0,
	 * progress 0 and maxProgress 1 let processQueue restart it.
	 */
	public static synchronized void addTask(DownloadTask task){
		Iterator iterator = tasks.iterator();
		boolean added = false;
		while(iterator.hasNext()){
			DownloadTask t = (DownloadTask)iterator.next();
			if(t.url.equals(task.url)){
				added = true;
				if(t.state == 404){
					t.state = 0;
					t.progress = 0;
					t.maxProgress = 1;
				}
				break;
			}
		}
		if(!added){
			tasks.add(task);
		}
	}
	
	/**
	 * The loop stops right after the removal, so index < size tells whether a task matched.
	 */
	public static synchronized boolean removeTask(String url){
		int index = 0;
		int size = tasks.size();
		for(; index < size; index++){
			if(((DownloadTask)tasks.get(index)).url.equals(url)){
				tasks.remove(index);
				break;
			}
		}
		return index < size; // 删除true, 没找到false
	}

	public static synchronized void changeActiveCount(int delta){
		activeCount += delta;
	}

	public static synchronized boolean setMaxProgress(String url, int maxProgress){
		int index = 0;
		int size = tasks.size();
		for(; index < size; index++){
			if(((DownloadTask)tasks.get(index)).url.equals(url)){
				((DownloadTask)tasks.get(index)).maxProgress = maxProgress;
				break;
			}
		}
		return index < size; // 设置true, 没找到false
	}
	
	public static synchronized boolean setLocalPath(String url, String path){
		int index = 0;
		int size = tasks.size();
		for(; index < size; index++){
			if(((DownloadTask)tasks.get(index)).url.equals(url)){
				((DownloadTask)tasks.get(index)).localPath = path;
				break;
			}
		}
		return index < size; // 设置true, 没找到false
	}
	
	public static synchronized boolean setProgress(String url, int progress){
		int index = 0;
		int size = tasks.size();
		for(; index < size; index++){
			if(((DownloadTask)tasks.get(index)).url.equals(url)){
				((DownloadTask)tasks.get(index)).progress = progress;
				break;
			}
		}
		return index < size; // 设置true, 没找到false
	}
	
	public static synchronized boolean setState(String url, int state){
		int index = 0;
		int size = tasks.size();
		for(; index < size; index++){
			if(((DownloadTask)tasks.get(index)).url.equals(url)){
				((DownloadTask)tasks.get(index)).state = state;
				break;
			}
		}
		return index < size; // 设置true, 没找到false
	}

}
