/*
 * An edit field that hides its hint while it has focus. When it loses focus while still empty, it
 * shows again the hint captured at construction. Gaining focus also forces the soft keyboard open.
 * All three constructors run init, so this works whether the view is built in code or inflated
 * from XML.
 */
package com.dalnetix.assistance.plugandmove.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalnetix.assistance.plugandmove.helper.Logger;

public class EditTextPlaceHolder extends EditText {

	
	String hint = "";
	InputMethodManager imgr = null;

	
	public EditTextPlaceHolder(Context context) {
		super(context);
		
		init();
	}

	public EditTextPlaceHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public EditTextPlaceHolder(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		// Keeps the hint from creation time, and that is the text restored on blur. A field
		// without a hint keeps an empty one.
		hint = this.getHint() != null ? this.getHint().toString() : "";
		imgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		setClickable(true);
		
		setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocused) {
            	
                Log.v("OnFocused--",hasFocused+"  "+getHint());
                
                
                // On gaining focus, the hint is cleared and the keyboard is shown with
                // SHOW_FORCED.
                if(hasFocused)
                {
                	setHint("");
                	requestFocus();
                    showKeyboard();
                }
                else
                  {
                  // The hint comes back only when no text was typed; a field with text keeps an
                  // empty hint.
                  if(getText().length()==0)
                  {
                       setHint(hint);
                  }
              }
            }
        });
	}
	
	private void hideKeyboard() {
		 InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(getWindowToken(), 0);
         
         Logger.instance().v("KeyBoard - Hided","From EditTextPlaceHolder",false);
	}
	
	public void showKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is closed explicitly, rather than letting it
        // be hidden implicitly.
        imm.showSoftInput(EditTextPlaceHolder.this,InputMethodManager.SHOW_FORCED);
	}
	
	
	OnClickListener clickListener = new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) {
			
			Logger.instance().v("EditText","Clicked",false);
			EditTextPlaceHolder.this.setHint("");
			showKeyboard();
		}
	};

}
