/*
 * Shows a gauge as one of 101 drawable frames, bitmap_0 to bitmap_100, where the frame index
 * equals a percentage. animateCircle stores the percentage and clamps it to 100. It then sends the
 * value as the what of an empty message to the handler, which sets the matching frame as the
 * image. Both constructors load the frame list before the first send, and because progress starts
 * at 0, a new view shows bitmap_0.
 */
package com.dalnetix.assistance.plugandmove.view.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.helper.Logger;

public class GaugeImageView extends ImageView {

	/**
	 * The percentage to show, used directly as an index into pics.
	 */
	int progress = 0;
	/**
	 * The frame for percentage n sits at index n, so the array needs all 101 entries for the
	 * indexes 0 to 100.
	 */
	int [] pics = null;

	/**
	 * The instance initializer runs right after super() returns and before any constructor body,
	 * so the handler exists by the time the constructors call animateWithProgress.
	 */
	Handler handler;
	{
		 // The handler is created without a Looper argument, so it is bound to the looper of the
		 // thread that builds the view, and image changes run on that thread.
		 handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				// The message's what field carries the frame index.
				int currentIndex = msg.what;
				
				Logger.instance().v("Gauge Progress Index",currentIndex,false);
				
				setImageResource(pics[currentIndex]);
					
		}
	};
	};
	
	
	public GaugeImageView(Context context) {
		super(context);
		Logger.instance().v("GaugeImageView","context",false);


		// The frames are loaded before the first send because handleMessage reads pics.
		initBitmapsList();
		animateWithProgress();
	}

	
	public GaugeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger.instance().v("GaugeImageView","context, attrs",false);

		
		initBitmapsList();
		animateWithProgress();
	}

	public void animateCircle(int progress) {
		// The value is stored in the field, so the clamp below changes the field too. For example,
		// 150 becomes 100 and shows bitmap_100, while 37 shows bitmap_37.
		this.progress = progress;
		
		
		animateWithProgress();

	}
	
	private void animateWithProgress() {
		if(progress>100)
		{
			progress =100;
		}
		// Sending through the handler queues the image change on the handler's thread instead of
		// doing it inside this call.
		handler.sendEmptyMessage(progress);
		
	}

	private void initBitmapsList() {
		
		pics = new int[]
				{
				R.drawable.bitmap_0,
				R.drawable.bitmap_1,
				R.drawable.bitmap_2,
				R.drawable.bitmap_3,
				R.drawable.bitmap_4,
				R.drawable.bitmap_5,
				R.drawable.bitmap_6,
				R.drawable.bitmap_7,
				R.drawable.bitmap_8,
				R.drawable.bitmap_9,
				R.drawable.bitmap_10,
				R.drawable.bitmap_11,
				R.drawable.bitmap_12,
				R.drawable.bitmap_13,
				R.drawable.bitmap_14,
				R.drawable.bitmap_15,
				R.drawable.bitmap_16,
				R.drawable.bitmap_17,
				R.drawable.bitmap_18,
				R.drawable.bitmap_19,
				R.drawable.bitmap_20,
				R.drawable.bitmap_21,
				R.drawable.bitmap_22,
				R.drawable.bitmap_23,
				R.drawable.bitmap_24,
				R.drawable.bitmap_25,
				R.drawable.bitmap_26,
				R.drawable.bitmap_27,
				R.drawable.bitmap_28,
				R.drawable.bitmap_29,
				R.drawable.bitmap_30,
				R.drawable.bitmap_31,
				R.drawable.bitmap_32,
				R.drawable.bitmap_33,
				R.drawable.bitmap_34,
				R.drawable.bitmap_35,
				R.drawable.bitmap_36,
				R.drawable.bitmap_37,
				R.drawable.bitmap_38,
				R.drawable.bitmap_39,
				R.drawable.bitmap_40,
				R.drawable.bitmap_41,
				R.drawable.bitmap_42,
				R.drawable.bitmap_43,
				R.drawable.bitmap_44,
				R.drawable.bitmap_45,
				R.drawable.bitmap_46,
				R.drawable.bitmap_47,
				R.drawable.bitmap_48,
				R.drawable.bitmap_49,
				R.drawable.bitmap_50,
				R.drawable.bitmap_51,
				R.drawable.bitmap_52,
				R.drawable.bitmap_53,
				R.drawable.bitmap_54,
				R.drawable.bitmap_55,
				R.drawable.bitmap_56,
				R.drawable.bitmap_57,
				R.drawable.bitmap_58,
				R.drawable.bitmap_59,
				R.drawable.bitmap_60,
				R.drawable.bitmap_61,
				R.drawable.bitmap_62,
				R.drawable.bitmap_63,
				R.drawable.bitmap_64,
				R.drawable.bitmap_65,
				R.drawable.bitmap_66,
				R.drawable.bitmap_67,
				R.drawable.bitmap_68,
				R.drawable.bitmap_69,
				R.drawable.bitmap_70,
				R.drawable.bitmap_71,
				R.drawable.bitmap_72,
				R.drawable.bitmap_73,
				R.drawable.bitmap_74,
				R.drawable.bitmap_75,
				R.drawable.bitmap_76,
				R.drawable.bitmap_77,
				R.drawable.bitmap_78,
				R.drawable.bitmap_79,
				R.drawable.bitmap_80,
				R.drawable.bitmap_81,
				R.drawable.bitmap_82,
				R.drawable.bitmap_83,
				R.drawable.bitmap_84,
				R.drawable.bitmap_85,
				R.drawable.bitmap_86,
				R.drawable.bitmap_87,
				R.drawable.bitmap_88,
				R.drawable.bitmap_89,
				R.drawable.bitmap_90,
				R.drawable.bitmap_91,
				R.drawable.bitmap_92,
				R.drawable.bitmap_93,
				R.drawable.bitmap_94,
				R.drawable.bitmap_95,
				R.drawable.bitmap_96,
				R.drawable.bitmap_97,
				R.drawable.bitmap_98,
				R.drawable.bitmap_99,
				R.drawable.bitmap_100,
				};
		
	}
	
}
