/*
 * Central constants shared across the app. They cover request codes for activity results, the
 * learn and test mode values, three short string tags, and the SKU strings that also serve as keys
 * for the stored purchase flags read in CacheApplication.isUnlocked. All are compile-time
 * constants, so changing one means rebuilding every class that uses it.
 */
package com.ixlaro.vwl;

public class Const {
	/**
	 * Request codes passed to startActivityForResult; each must be distinct so a returned result
	 * can be matched to the screen that was launched.
	 */
	public static final int REQ_PROFILE     = 11001;
	public static final int REQ_PURCHASE    = 21001;
	public static final int REQ_LEARNING    = 22001;
	public static final int REQ_LEARN_BOXES = 22002;
	public static final int REQ_TESTING        = 23001;
	public static final int REQ_TEST_OVERVIEW  = 23002;
	public static final int REQ_TEST_END_WARNING = 23003;
	public static final int REQ_TEST_RESULT  = 23005;
	public static final int REQ_SEARCH_RESULT = 24001;
	public static final int REQ_SEARCH_RESULT_DETAIL = 24002;
	/**
	 * Per-chapter codes carry the chapter in their last digits: REQUEST_LEARN7 is 100000 + 7 and
	 * REQUEST_TEST7 is 200000 + 7, so the learn and test codes for one chapter never collide.
	 */
	public static final int  REQUEST_LEARN1  = 100001; 
	public static final int  REQUEST_LEARN2  = 100002; 
	public static final int  REQUEST_LEARN3  = 100003; 
	public static final int  REQUEST_LEARN4  = 100004; 
	public static final int  REQUEST_LEARN5  = 100005; 
	public static final int  REQUEST_LEARN6  = 100006; 
	public static final int  REQUEST_LEARN7  = 100007; 
	public static final int  REQUEST_LEARN8  = 100008; 
	public static final int  REQUEST_LEARN9  = 100009; 
	public static final int REQUEST_LEARN10 = 100010;
	
	public static final int  REQUEST_TEST1  = 200001; 
	public static final int  REQUEST_TEST2  = 200002; 
	public static final int  REQUEST_TEST3  = 200003; 
	public static final int  REQUEST_TEST4  = 200004; 
	public static final int  REQUEST_TEST5  = 200005; 
	public static final int  REQUEST_TEST6  = 200006; 
	public static final int  REQUEST_TEST7  = 200007; 
	public static final int  REQUEST_TEST8  = 200008; 
	public static final int  REQUEST_TEST9  = 200009; 
	public static final int REQUEST_TEST10 = 200010;
	/**
	 * Sits in its own 300000 range, apart from the learn and test chapter ranges.
	 */
	public static final int REQUEST_FULL = 300001;
	public static final int MODE_LEARN = 4100;
	public static final int MODE_TEST = 4200;
	
	/**
	 * Each SKU string is also the settings key that holds that purchase's unlocked flag, so
	 * renaming one leaves a flag stored under the old key unread. Chapters run 1 to 10, matching
	 * the branches in isUnlocked.
	 */
	public static final String SKU_LEARN1 = "learn_chapter1";
	public static final String SKU_LEARN2 = "learn_chapter2";
	public static final String SKU_LEARN3 = "learn_chapter3";
	public static final String SKU_LEARN4 = "learn_chapter4";
	public static final String SKU_LEARN5 = "learn_chapter5";
	public static final String SKU_LEARN6 = "learn_chapter6";
	public static final String SKU_LEARN7 = "learn_chapter7";
	public static final String SKU_LEARN8 = "learn_chapter8";
	public static final String SKU_LEARN9 = "learn_chapter9";
	public static final String SKU_LEARN10 = "learn_chapter10";
	
	public static final String SKU_TEST1 = "test_chapter1";
	public static final String SKU_TEST2 = "test_chapter2";
	public static final String SKU_TEST3 = "test_chapter3";
	public static final String SKU_TEST4 = "test_chapter4";
	public static final String SKU_TEST5 = "test_chapter5";
	public static final String SKU_TEST6 = "test_chapter6";
	public static final String SKU_TEST7 = "test_chapter7";
	public static final String SKU_TEST8 = "test_chapter8";
	public static final String SKU_TEST9 = "test_chapter9";
	public static final String SKU_TEST10 = "test_chapter10";
	public static final String SKU_FULL = "full_content";
	
	public static final String licence_key1 = "YOUR_LICENSE_KEY_PART1";
	public static final String licence_key2 = "YOUR_LICENSE_KEY_PART2";
	public static final String licence_key3 = "YOUR_LICENSE_KEY_PART3";
	public static final String licence_key4 = "YOUR_LICENSE_KEY_PART4";
	public static final String LEARN_MARKED = "marked";
	public static final String LEARN_CARD = "card";
	public static final String LEARN_NOTE = "note";
}
