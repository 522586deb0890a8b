/*
 * Lets the user buy learn chapters, test chapters or the full content through in-app billing, and
 * marks what they already own. onCreate binds the two tabs and every purchase row, then
 * initInAppBilling sets up mHelper; once setup succeeds it queries the inventory, and each owned
 * SKU goes through updateData. A row click starts a purchase flow, whose result comes back through
 * onActivityResult into mHelper and then mPurchaseFinishedListener, which also calls updateData.
 * The shared progressDialog is shown before setup and before each purchase, and is dismissed in
 * the matching callback.
 */
package com.ixlaro.vwl.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixlaro.vwl.R;
import com.ixlaro.vwl.util.IabHelper;
import com.ixlaro.vwl.util.IabResult;
import com.ixlaro.vwl.util.Inventory;
import com.ixlaro.vwl.util.Purchase;
import com.tigerlab.sdk.utils.CommonUtil;

public class PurchaseActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PurchaseActivity";
	/**
	 * Created in initInAppBilling and used by onClick and onActivityResult; onDestroy disposes it
	 * and sets it to null.
	 */
	private IabHelper mHelper;
	
	private TextView tvLearn,tvTest;
	/**
	 * Chosen tab: true for learn, false for test; read only by initType.
	 */
	private boolean learn = true;
	/**
	 * Status icons that updateData or setAllPurchased switch to the tick image once the matching
	 * SKU is owned.
	 */
	private ImageView imgLC1,imgLC2,imgLC3,imgLC4,imgLC5,imgLC6,imgTC1,imgTC2,imgTC3,imgTC4,imgLFull,imgTFull;
	/**
	 * Clickable purchase rows; a row's listener is set to null once its SKU is owned, so clicking
	 * it no longer starts a purchase.
	 */
	private RelativeLayout rlLC1,rlLC2,rlLC3,rlLC4,rlLC5,rlLC6,rlTC1,rlTC2,rlTC3,rlTC4,rlLFull,rlTFull;
	
	private ViewSwitcher switcher;
    
    private ProgressDialog progressDialog;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase);
		setActionTitle(getString(R.string.purchase));
        
		tvLearn = (TextView) findViewById(R.id.tvLearn);
		tvLearn.setOnClickListener(this);
		tvTest = (TextView) findViewById(R.id.tvTest);
		tvTest.setOnClickListener(this);
		
		imgLC1 = (ImageView) findViewById(R.id.imgLC1);
		imgLC2 = (ImageView) findViewById(R.id.imgLC2);
		imgLC3 = (ImageView) findViewById(R.id.imgLC3);
		imgLC4 = (ImageView) findViewById(R.id.imgLC4);
		imgLC5 = (ImageView) findViewById(R.id.imgLC5);
		imgLC6 = (ImageView) findViewById(R.id.imgLC6);
		
		imgTC1 = (ImageView) findViewById(R.id.imgTC1);
		imgTC2 = (ImageView) findViewById(R.id.imgTC2);
		imgTC3 = (ImageView) findViewById(R.id.imgTC3);
		imgTC4 = (ImageView) findViewById(R.id.imgTC4);
		
		imgLFull = (ImageView) findViewById(R.id.imgLFull);
		imgTFull = (ImageView) findViewById(R.id.imgTFull);
		
		switcher = (ViewSwitcher)findViewById(R.id.switcher);
    	
    	rlLC1 = (RelativeLayout) findViewById(R.id.rlLC1);
    	rlLC2 = (RelativeLayout) findViewById(R.id.rlLC2);
    	rlLC3 = (RelativeLayout) findViewById(R.id.rlLC3);
    	rlLC4 = (RelativeLayout) findViewById(R.id.rlLC4);
    	rlLC5 = (RelativeLayout) findViewById(R.id.rlLC5);
    	rlLC6 = (RelativeLayout) findViewById(R.id.rlLC6);
    	
    	rlTC1 = (RelativeLayout) findViewById(R.id.rlTC1);
    	rlTC2 = (RelativeLayout) findViewById(R.id.rlTC2);
    	rlTC3 = (RelativeLayout) findViewById(R.id.rlTC3);
    	rlTC4 = (RelativeLayout) findViewById(R.id.rlTC4);
    	
    	rlLFull = (RelativeLayout)findViewById(R.id.rlLFull);
    	rlTFull = (RelativeLayout)findViewById(R.id.rlTFull);
    	
		rlLC1.setOnClickListener(this);
		rlLC2.setOnClickListener(this);
		rlLC3.setOnClickListener(this);
		rlLC4.setOnClickListener(this);
		rlLC5.setOnClickListener(this);
		rlLC6.setOnClickListener(this);
		rlTC1.setOnClickListener(this);
		rlTC2.setOnClickListener(this);
		rlTC3.setOnClickListener(this);
		rlTC4.setOnClickListener(this);
		
		rlLFull.setOnClickListener(this);
		rlTFull.setOnClickListener(this);
		
		
		
        // Built before initInAppBilling runs, because that method shows the dialog straight away;
        // it cannot be cancelled, so it stays up until a billing callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
		
		initInAppBilling();
	}
	
	/**
	 * Tab labels only flip the learn flag and redraw through initType. Each row shows the dialog
	 * and launches a purchase for its SKU with its own request code: 100001–100006 for learn
	 * chapters, 200001–200004 for test chapters and 300001 for full content. Both full-content
	 * rows launch the same full_content SKU.
	 */
	public void onClick(View v) {
        switch(v.getId())
        {
    	case R.id.tvLearn:
    		learn = true;
    		initType();
    		break;
    		
    	case R.id.tvTest:
    		learn = false;
    		initType();
    		break;
    		
    	case R.id.rlLC1:
    		progressDialog.show();
    		mHelper.launchPurchaseFlow(this, "learn_chapter1", 100001,  mPurchaseFinishedListener, "");
    		break;
    	case R.id.rlLC2:
    		progressDialog.show();
    		mHelper.launchPurchaseFlow(this, "learn_chapter2", 100002,  mPurchaseFinishedListener, "");
    		break;
    	case R.id.rlLC3:
    		progressDialog.show();
    		mHelper.launchPurchaseFlow(this, "learn_chapter3", 100003,  mPurchaseFinishedListener, "");
    		break;
    	case R.id.rlLC4:
    		progressDialog.show();
    		mHelper.launchPurchaseFlow(this, "learn_chapter4", 100004,  mPurchaseFinishedListener, "");
    		break;
    	case R.id.rlLC5:
    		progressDialog.show();
    		mHelper.launchPurchaseFlow(this, "learn_chapter5", 100005,  mPurchaseFinishedListener, "");
    		break;
    	case R.id.rlLC6:
    		progressDialog.show();
    		mHelper.launchPurchaseFlow(this, "learn_chapter6", 100006,  mPurchaseFinishedListener, "");
    		break;
    		
    	case R.id.rlLFull:
    	case R.id.rlTFull:
    		progressDialog.show();
    		mHelper.launchPurchaseFlow(this, "full_content", 300001,  mPurchaseFinishedListener, "");
    		break;
    	case R.id.rlTC1:
    		progressDialog.show();
    		mHelper.launchPurchaseFlow(this, "test_chapter1", 200001,  mPurchaseFinishedListener, "");
    		break;
    	case R.id.rlTC2:
    		progressDialog.show();
    		mHelper.launchPurchaseFlow(this, "test_chapter2", 200002,  mPurchaseFinishedListener, "");
    		break;
    	case R.id.rlTC3:
    		progressDialog.show();
    		mHelper.launchPurchaseFlow(this, "test_chapter3", 200003,  mPurchaseFinishedListener, "");
    		break;
    	case R.id.rlTC4:
    		progressDialog.show();
    		mHelper.launchPurchaseFlow(this, "test_chapter4", 200004,  mPurchaseFinishedListener, "");
    		break;

        }
		
	}
	
	/**
	 * The ViewSwitcher holds two children, so showNext and showPrevious each flip to the other
	 * one. Checking the current view first keeps a repeated tap on the active tab from flipping
	 * away from it. The active label gets a white background with orange text, and the other gets
	 * a transparent background with white text.
	 */
	public void initType(){
		if(learn){
			if (switcher.getCurrentView() != findViewById(R.id.learnTab)) 
			{
				switcher.showNext();
			}
			
			tvTest.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			tvLearn.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tvLearn.setTextColor(Color.parseColor("#ff6200"));
			tvTest.setTextColor(Color.parseColor("#FFFFFF"));
		}
		else{
			if (switcher.getCurrentView() != findViewById(R.id.testTab))
			{
				switcher.showPrevious();
			}
			tvTest.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tvLearn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			tvTest.setTextColor(Color.parseColor("#ff6200"));
			tvLearn.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}
	
	/**
	 * Setup runs asynchronously. On failure the dialog is dismissed and nothing more happens. On
	 * success the inventory query is chained, and the dialog stays up until mGotInventoryListener
	 * dismisses it.
	 */
	private void initInAppBilling() {
		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
		
		Log.d(TAG, "Starting setup.");
		progressDialog.show();
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					progressDialog.dismiss();
					Log.e(TAG, "**** Billing Error: Problem setting up in-app billing: " + result);
					return;
				}
				Log.d(TAG, "Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}
	
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // The dialog is dismissed before the failure check, so it closes whether the query
        // succeeds or fails.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	Log.d(TAG, "Query inventory finished.");
        	progressDialog.dismiss();
        	
            if (result.isFailure()) {
            	Log.e(TAG, "**** Billing Error: Failed to query inventory: " + result);
                return;
            }
            Log.d(TAG, "Query inventory was successful.");
            
            // Every SKU is passed with its ownership flag. updateData acts only on a true flag for
            // a SKU it matches, so unowned SKUs and SKUs it does not match change nothing.
            updateData("learn_chapter1", inventory.hasPurchase("learn_chapter1"));
            updateData("learn_chapter2", inventory.hasPurchase("learn_chapter2"));
            updateData("learn_chapter3", inventory.hasPurchase("learn_chapter3"));
            updateData("learn_chapter4", inventory.hasPurchase("learn_chapter4"));
            updateData("learn_chapter5", inventory.hasPurchase("learn_chapter5"));
            updateData("learn_chapter6", inventory.hasPurchase("learn_chapter6"));
            updateData("learn_chapter7", inventory.hasPurchase("learn_chapter7"));
            updateData("learn_chapter8", inventory.hasPurchase("learn_chapter8"));
            updateData("learn_chapter9", inventory.hasPurchase("learn_chapter9"));
            updateData("learn_chapter10", inventory.hasPurchase("learn_chapter10"));

            updateData("test_chapter1", inventory.hasPurchase("test_chapter1"));
            updateData("test_chapter2", inventory.hasPurchase("test_chapter2"));
            updateData("test_chapter3", inventory.hasPurchase("test_chapter3"));
            updateData("test_chapter4", inventory.hasPurchase("test_chapter4"));
            updateData("test_chapter5", inventory.hasPurchase("test_chapter5"));
            updateData("test_chapter6", inventory.hasPurchase("test_chapter6"));
            updateData("test_chapter7", inventory.hasPurchase("test_chapter7"));
            updateData("test_chapter8", inventory.hasPurchase("test_chapter8"));
            updateData("test_chapter9", inventory.hasPurchase("test_chapter9"));
            updateData("test_chapter10", inventory.hasPurchase("test_chapter10"));
            
            // full_content is checked last; if it is owned, setAllPurchased ticks every icon and
            // clears every row listener, whatever the per-chapter results above were.
            updateData("full_content", inventory.hasPurchase("full_content"));
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };
    
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Reached through mHelper.handleActivityResult after the purchase screen returns. The
        // dialog shown in onClick is dismissed first, so it closes even when the purchase fails.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            progressDialog.dismiss();
            
            if (result.isFailure()) {
                Log.e(TAG, "**** Billing Error: Error purchasing: " + result);
                return;
            }
            
            Log.d(TAG, "Purchase successful.");
            // updateData calls SKU.equals, which would throw on a null SKU, so a null is skipped
            // here.
            if(purchase.getSku()!=null){
            	updateData(purchase.getSku(), true);
            }
        }
    };
	
    /**
     * For a matched SKU with status true, it stores the flag under the SKU name through
     * CommonUtil.setSetting, ticks the icon and removes the row's click listener. For example,
     * ("learn_chapter3", true) stores learn_chapter3, ticks imgLC3 and detaches rlLC3. With status
     * false, no branch matches: neither the stored setting nor the icon is reset.
     */
    public void updateData(String SKU, boolean status){
    	if(SKU.equals("learn_chapter1") && status){
    		CommonUtil.setSetting(this, SKU, status);
    		imgLC1.setImageResource(R.drawable.tick_icon);
    		rlLC1.setOnClickListener(null);
    	}else if(SKU.equals("learn_chapter2") && status){
    		CommonUtil.setSetting(this, SKU, status);
    		imgLC2.setImageResource(R.drawable.tick_icon);
    		rlLC2.setOnClickListener(null);
    	}else if(SKU.equals("learn_chapter3") && status){
    		CommonUtil.setSetting(this, SKU, status);
    		imgLC3.setImageResource(R.drawable.tick_icon);
    		rlLC3.setOnClickListener(null);
    	}else if(SKU.equals("learn_chapter4") && status){
    		CommonUtil.setSetting(this, SKU, status);
    		imgLC4.setImageResource(R.drawable.tick_icon);
    		rlLC4.setOnClickListener(null);
    	}else if(SKU.equals("learn_chapter5") && status){
    		CommonUtil.setSetting(this, SKU, status);
    		imgLC5.setImageResource(R.drawable.tick_icon);
    		rlLC5.setOnClickListener(null);
    	}else if(SKU.equals("learn_chapter6") && status){
    		CommonUtil.setSetting(this, SKU, status);
    		imgLC6.setImageResource(R.drawable.tick_icon);
    		rlLC6.setOnClickListener(null);
    	}else if(SKU.equals("test_chapter1") && status){
    		CommonUtil.setSetting(this, SKU, status);
    		imgTC1.setImageResource(R.drawable.tick_icon);
    		rlTC1.setOnClickListener(null);
    	}else if(SKU.equals("test_chapter2") && status){
    		CommonUtil.setSetting(this, SKU, status);
    		imgTC2.setImageResource(R.drawable.tick_icon);
    		rlTC2.setOnClickListener(null);
    	}
    	else if(SKU.equals("test_chapter3") && status){
    		CommonUtil.setSetting(this, SKU, status);
    		imgTC3.setImageResource(R.drawable.tick_icon);
    		rlTC3.setOnClickListener(null);
    	}
    	else if(SKU.equals("test_chapter4") && status){
    		CommonUtil.setSetting(this, SKU, status);
    		imgTC4.setImageResource(R.drawable.tick_icon);
    		rlTC4.setOnClickListener(null);
    	}
    	else if(SKU.equals("full_content") && status){
    		CommonUtil.setSetting(this, SKU, status);
    		setAllPurchased();
    	}
    }
    
    /**
     * Besides every chapter icon, it ticks the two full-content icons and detaches both
     * full-content rows, which a per-chapter update never touches.
     */
    private void setAllPurchased(){
		imgLC1.setImageResource(R.drawable.tick_icon);
		imgLC2.setImageResource(R.drawable.tick_icon);
		imgLC3.setImageResource(R.drawable.tick_icon);
		imgLC4.setImageResource(R.drawable.tick_icon);
		imgLC5.setImageResource(R.drawable.tick_icon);
		imgLC6.setImageResource(R.drawable.tick_icon);
		
		imgTC1.setImageResource(R.drawable.tick_icon);
		imgTC2.setImageResource(R.drawable.tick_icon);
		imgTC3.setImageResource(R.drawable.tick_icon);
		imgTC4.setImageResource(R.drawable.tick_icon);
		
		imgLFull.setImageResource(R.drawable.tick_icon);
		imgTFull.setImageResource(R.drawable.tick_icon);

		rlLC1.setOnClickListener(null);
		rlLC2.setOnClickListener(null);
		rlLC3.setOnClickListener(null);
		rlLC4.setOnClickListener(null);
		rlLC5.setOnClickListener(null);
		rlLC6.setOnClickListener(null);
		rlTC1.setOnClickListener(null);
		rlTC2.setOnClickListener(null);
		rlTC3.setOnClickListener(null);
		rlTC4.setOnClickListener(null);
		
		rlLFull.setOnClickListener(null);
		rlTFull.setOnClickListener(null);
		
    }

    /**
     * Any exception from dispose is swallowed so that destruction finishes, and the reference is
     * then cleared.
     */
    public void onDestroy() {
        super.onDestroy();
        
		try{
			   if(mHelper != null)
			   mHelper.dispose();
		}
		catch(Exception e){}

		mHelper = null;
    }
    
    /**
     * Purchase results come back here. handleActivityResult matches the request code used in
     * launchPurchaseFlow and, when it handles the result, invokes mPurchaseFinishedListener.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
    	super.onActivityResult(requestCode, resultCode, data);
        
    	Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

}
