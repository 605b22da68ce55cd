/*
 * Contract for flash drivers: a type code, switching the torch, reading its state and checking
 * support.
 */
package cn.ralvitor.epai.unit.light.flash;

import android.content.Context;

public interface TorchDriver {

	public int getType();

	public void setTorch(boolean on, Context context);

	public boolean isTorchOn(Context context);

	public boolean isAvailable(Context context);
}
