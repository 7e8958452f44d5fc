/*
 * Supplies the Facebook share texts for a trip score through the Shareable interface. The title
 * puts the formatted points into a localized format string, the description and caption come from
 * string resources, and the link is the site URL. The Twitter and mail texts return null.
 */
package com.dalnetix.assistance.plugandmove.model;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.Shareable;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.view.MyApplication;

public class SharingData implements Shareable{
    	double points = 0;
    	
    	
    	public SharingData(double score) {
			this.points = score;
		}
    	

		@Override
		public String getShareFBTitle() {
			// Points pass through Utilities.getPointsFormat first, and the result fills the
			// resource's format placeholder; MyApplication.getContext must already be available
			// here.
			String shareMsg =String.format(MyApplication.getContext().getString( R.string.score_details_share_name),Utilities.getPointsFormat().format(points));
			Logger.instance().v("getShareFBTitle", shareMsg, false);
			return shareMsg;
		}

		@Override
		public String getShareFBDescription() {
			return MyApplication.getContext().getString(R.string.score_details_share_desc);
		}

		@Override
		public String getShareFBLink() {
			return Consts.SITE_URL;
		}

		@Override
		public String getShareFBCaption() {
			return MyApplication.getContext().getString(R.string.score_details_share_caption);
		}

		@Override
		public String getShareTwitterText() {
			// Returns null, as do both mail getters, so callers of this class get text only from
			// the Facebook getters.
			return null;
		}

		@Override
		public String getShareMailSubject() {
			return null;
		}

		@Override
		public String getShareMailText() {
			return null;
		}
		
		
    
}
