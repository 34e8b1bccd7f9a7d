package cn.melbenex.sdk.aclog;

import cn.melbenex.library.aclog.AcLog;
import cn.melbenex.library.aclog.LogEntry;

public class SdkAcLogItem extends LogEntry {

	
	/**
	 * Built only through create, which AcLogFacade calls only once core exists.
	 */
	private SdkAcLogItem(AcLog logger, String event) {
		super(logger, event);
		// The uploaded params carry the event name: AcLogReporter reads it back from "event".
		addDirectly("event", event);
	}
	
	static SdkAcLogItem create(AcLog logger, String event) {
		return new SdkAcLogItem(logger, event);
	}	

	@Override
	protected String buildUploadContent(){
		// The upload content is the entry's parameter string, unchanged.
		return super.getParamString();
	}		
	
}
