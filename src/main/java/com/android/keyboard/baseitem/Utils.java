/*
 * Opens a preview dialog holding a single text field, placed near the top-left corner of the
 * screen. It then raises the soft keyboard on that field so the active input method can be tried.
 */
package com.android.keyboard.baseitem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.keyboard.theme.R;

public class Utils {
	/**
	 * Used by the second setIcon call, which replaces the system info icon set just before it.
	 */
	private static int mDialogIconId = R.drawable.theme;

	public static void testKeyboard(final Context context) {
		final EditText edit = new EditText(context);
		final Dialog dlg = new AlertDialog.Builder(context)
		         .setTitle("Preview Keyboard Theme:")
		         .setIcon(android.R.drawable.ic_dialog_info)
		         .setView(edit)
		         .setIcon(mDialogIconId)
		         .setPositiveButton("OK", null)
		         .setNegativeButton("Cancel", null)
		         .create();
		 WindowManager.LayoutParams wmlp = dlg.getWindow().getAttributes();
		 wmlp.gravity = Gravity.TOP | Gravity.LEFT;    //这句设置控件所在的位置
		 wmlp.x = 100;   //这两行设置控件的绝对位置
		 wmlp.y = 100;
		 dlg.show();
		 // The 300 ms delay lets the dialog window appear and gain focus before showSoftInput is
		 // requested for the field. The Handler runs on the caller's looper.
		 Handler h = new Handler();
		  h.postDelayed(new Runnable() {
		      @Override public void run() {
		    	  InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		          edit.requestFocus();
		          imm.showSoftInput(edit, 0);
		      }
		  }, 300);

	}


}
