package cn.ralvitor.epai.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Drives the back camera for the portrait scan screen: preview on a surface, one-shot preview
 * frames to a handler, the torch, and the framing rectangle the scanner crops to.
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	/** Current torch state, kept across closeDriver so the scan screen can restore it. */
	public static boolean torchEnabled;

	public Camera camera;
	private final Point screenResolution;
	private Point cameraResolution;
	private Rect framingRect;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// One frame per request: the handler is dropped once the frame is sent.
			if (previewHandler != null && cameraResolution != null) {
				previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	private CameraManager(Context context) {
		DisplayMetrics metrics = context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
		screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager getInstance() {
		if (cameraManager == null) {
			cameraManager = new CameraManager(null);
		}
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException();
			}
		}
		camera.setPreviewDisplay(holder);
		Camera.Parameters parameters = camera.getParameters();
		if (cameraResolution == null) {
			cameraResolution = findPreviewSize(parameters);
		}
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		camera.setParameters(parameters);
		// frames come in landscape; the screen is portrait
		camera.setDisplayOrientation(90);
	}

	/** The supported preview size nearest the screen's, both taken in landscape. */
	private Point findPreviewSize(Camera.Parameters parameters) {
		int screenX = Math.max(screenResolution.x, screenResolution.y);
		int screenY = Math.min(screenResolution.x, screenResolution.y);
		Camera.Size best = parameters.getPreviewSize();
		int bestDiff = Integer.MAX_VALUE;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				int diff = Math.abs(size.width - screenX) + Math.abs(size.height - screenY);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = size;
				}
			}
		}
		return new Point(best.width, best.height);
	}

	/** Whether the open camera has a flash that can stay lit (torch mode). */
	public boolean hasTorch() {
		if (camera == null) {
			return false;
		}
		List<String> modes = camera.getParameters().getSupportedFlashModes();
		return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void setTorch(boolean on) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
			torchEnabled = on;
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
			previewHandler = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
		previewHandler = null;
	}

	/** Sends the next preview frame to the handler as message what, with the frame's width and height. */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = what;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** The scan box in screen pixels: a centred square three quarters of the screen's width. */
	public Rect getFramingRect() {
		if (framingRect == null) {
			int size = Math.min(screenResolution.x, screenResolution.y) * 3 / 4;
			int left = (screenResolution.x - size) / 2;
			int top = (screenResolution.y - size) / 2;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}

	/**
	 * A source over the framing rectangle of a frame already turned to portrait (width is the
	 * camera's height and height its width).
	 */
	public CroppedLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRect();
		int left = Math.max(0, rect.left * width / screenResolution.x);
		int top = Math.max(0, rect.top * height / screenResolution.y);
		int right = Math.min(width, rect.right * width / screenResolution.x);
		int bottom = Math.min(height, rect.bottom * height / screenResolution.y);
		return new CroppedLuminanceSource(data, width, height, left, top, right - left, bottom - top);
	}
}
