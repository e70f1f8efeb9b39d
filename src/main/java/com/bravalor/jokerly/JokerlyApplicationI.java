package com.bravalor.jokerly;

public interface JokerlyApplicationI {
	
	/** finish transaction */
	 void transactionDone();
	
	/** finish transaction */
	 void transactionFinished();
	
	/** get application */
	 JokerlyApplication getJokerlyApplicationI();
	
	 /**
	  * These are transaction error codes. All three are negative, from -6 down to -8, and must
	  * stay distinct.
	  */
	 static final int sfTRANSACTION_ERROR_CHECK_VIDEO_ERROR=-6;
	
	 static final int sfTRANSACTION_ERROR_LOADING_ADSELECTOR=-7;
	
	 static final int sfTRANSACTION_ERROR_EDGE=-8;

	/** after error and num of the error*/
	 void transactionError(int msg,String description);
	
	/** user cancel transaction*/
	 void transactionCanceledByUser();
	
	 void noVideo(int msg);
	
	 void videoExists(int msg,int nbVideo);
	
	 boolean isItemUlocked();

}
