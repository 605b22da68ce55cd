package jallalor.mobi.market.download;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralvitor.epai.TestHost;

@RunWith(RobolectricTestRunner.class)
public class DownloadThreadTest {

	@Before
	public void setUp() {
		TestHost.setUp();
	}

	@Test
	public void taskRemovedWhileConnectingGivesBackItsSlot() {
		DownloadQueue.activeCount = DownloadQueue.maxTasks - 1; // the slot processQueue took
		new DownloadThread(RuntimeEnvironment.getApplication(), 50, false, "",
				"http://marketing.example/download/epai-2.apk", null).run();
		assertEquals(DownloadQueue.maxTasks, DownloadQueue.activeCount);
	}
}
