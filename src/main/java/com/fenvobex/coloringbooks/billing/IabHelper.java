/*
 * Talks to the billing service over a raw Binder: call writes the interface token, API version,
 * package name and string arguments, and callForInt or callForBundle read the reply. startSetup
 * binds the service and records whether in-app and subscription billing work, and the other
 * operations need that setup to have succeeded first. Only one asynchronous operation may run at a
 * time, tracked by mAsyncOperation. A purchase holds it from launchPurchaseFlow until
 * handleActivityResult, while consumption and inventory queries hold it until their worker thread
 * posts the result back to the main looper.
 */
package com.fenvobex.coloringbooks.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * The in-app billing helper: binds the Play Store's billing service (version 3 of its interface)
 * and runs setup, purchases, consumption and the inventory query on it. A purchase counts only
 * when its data carries a valid signature under the app's public key.
 * Where no billing service answers, setup reports billing unavailable and each purchase fails.
 */
public class IabHelper {
    /**
     * Codes 0 and 3 come from the store; the negative codes from -1001 down belong to the helper,
     * for failures that happen before or outside a store answer.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Written right after the interface token in every call.
     */
    private static final int API_VERSION = 3;
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    /**
     * Transaction codes of the service's methods, counted from FIRST_CALL_TRANSACTION; call passes
     * them to transact unchanged, so each must match the method's position in the service
     * interface or the call reaches another method.
     */
    private static final int IS_BILLING_SUPPORTED = IBinder.FIRST_CALL_TRANSACTION;
    private static final int GET_BUY_INTENT = IBinder.FIRST_CALL_TRANSACTION + 2;
    private static final int GET_PURCHASES = IBinder.FIRST_CALL_TRANSACTION + 3;
    private static final int CONSUME_PURCHASE = IBinder.FIRST_CALL_TRANSACTION + 4;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Handler on the main looper: the worker threads of consumeAsync and queryInventoryAsync post
     * their results through it, so flagEndAsync and those listeners run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by onServiceConnected and cleared on disconnect; call throws RemoteException while it is
     * null.
     */
    private IBinder mService;
    private boolean mSetupDone;
    private boolean mSubscriptionsSupported;
    /**
     * Name of the asynchronous operation in progress, or null when none is; flagStartAsync refuses
     * to start a second one.
     */
    private String mAsyncOperation;
    /**
     * Request code, item type and listener of the pending purchase, kept between
     * launchPurchaseFlow and handleActivityResult; a null listener means no purchase is pending.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, so the helper does not hold on to the Activity that
        // created it.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Reports synchronously when no service answers the bind intent or binding fails, and
     * otherwise from onServiceConnected once the service connects.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the store package keeps the bind from reaching another app's
        // service with the same action.
        serviceIntent.setPackage("com.android.vending");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = service;
                int response;
                try {
                    // Subscriptions are asked about only when in-app billing answered OK, since &&
                    // skips the second call; setup success depends on the in-app answer alone.
                    response = callForInt(IS_BILLING_SUPPORTED, ITEM_TYPE_INAPP);
                    mSubscriptionsSupported = response == BILLING_RESPONSE_RESULT_OK
                            && callForInt(IS_BILLING_SUPPORTED, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                } catch (RemoteException e) {
                    // A failure in either call counts as a failed setup, and
                    // mSubscriptionsSupported keeps its earlier value, which is false for a new
                    // helper.
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing unavailable."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // An empty query result means no installed service handles the action, and a false
        // bindService means the bind was refused; either way the listener is called at once and no
        // connection callback follows.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Shorthand for an in-app item with empty extra data.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, "");
    }

    /** Opens the store's purchase screen; the answer comes through {@link #handleActivityResult}. */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Fails at once, without taking the async flag, when setup did not succeed or a
        // subscription is asked for where subscriptions are unsupported.
        if (!mSetupDone || (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing unavailable."), null);
            return;
        }
        // Taken before the service call, and throws IllegalStateException if another operation
        // holds it; every failure path below releases it, while the success path keeps it for
        // handleActivityResult.
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            Bundle buyIntentBundle = callForBundle(GET_BUY_INTENT, sku, itemType, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                // A missing BUY_INTENT makes getIntentSender throw NullPointerException, which the
                // RuntimeException catch turns into IABHELPER_SEND_INTENT_FAILED.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Stored before the screen starts, so that handleActivityResult can match the
                // answer to this request.
                mRequestCode = requestCode;
                mPurchasingItemType = itemType;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response, "Unable to buy item.");
        } catch (IntentSender.SendIntentException | RemoteException | RuntimeException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        }
        // Clears a listener stored just before startIntentSenderForResult threw, so a later result
        // with the same request code returns false.
        mPurchaseListener = null;
        flagEndAsync();
        listener.onIabPurchaseFinished(failure, null);
    }

    /** Takes the store's answer to a purchase screen; false when the result is not of this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // An equal request code alone is not enough: without a pending listener the result belongs
        // to another caller or was already handled.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener field is cleared and the flag released before the listener runs, so the
        // listener can start another operation.
        mPurchaseListener = null;
        flagEndAsync();
        // Any result other than RESULT_OK, or no data at all, counts as a cancel, whatever the
        // store's response code says.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase cancelled."), null);
            return true;
        }
        // Extras without RESPONSE_CODE count as OK, and null extras give IABHELPER_BAD_RESPONSE
        // (see getResponseCode).
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        IabResult result;
        Purchase purchase = null;
        if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Purchase failed.");
        } else if (!verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
            result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
        } else {
            try {
                // The item type comes from the launch, not from the purchase data.
                purchase = new Purchase(mPurchasingItemType, purchaseData);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success.");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Needs a successful setup (otherwise IllegalStateException) and no other operation running;
     * the listener gets its answer on the main thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(() -> {
            IabResult result;
            // Subscriptions and purchases without a token are rejected without calling the
            // service, but the answer still comes asynchronously through the listener.
            if (!ITEM_TYPE_INAPP.equals(purchase.getItemType()) || TextUtils.isEmpty(purchase.getToken())) {
                result = new IabResult(IABHELPER_INVALID_CONSUMPTION, "Only in-app items can be consumed.");
            } else {
                try {
                    // The service's int answer becomes the result as it is, so 0 means success and
                    // any other store code means failure.
                    int response = callForInt(CONSUME_PURCHASE, purchase.getToken());
                    result = new IabResult(response, "Consume of " + purchase.getSku() + ".");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                }
            }
            final IabResult consumed = result;
            mHandler.post(() -> {
                flagEndAsync();
                listener.onConsumeFinished(purchase, consumed);
            });
        }).start();
    }

    /**
     * Same preconditions as consumeAsync; the inventory is handed over even on failure, holding
     * whatever was read before the failure.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        flagStartAsync("queryInventory");
        new Thread(() -> {
            Inventory inventory = new Inventory();
            IabResult result;
            try {
                int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
                // Subscriptions are read only after the in-app query succeeded; the result carries
                // the code of the last query that ran.
                if (response == BILLING_RESPONSE_RESULT_OK && mSubscriptionsSupported) {
                    response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                }
                result = new IabResult(response, "Inventory refresh.");
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
            final IabResult queried = result;
            mHandler.post(() -> {
                flagEndAsync();
                listener.onQueryInventoryFinished(queried, inventory);
            });
        }).start();
    }

    /**
     * Reads owned items page by page: each call passes the previous page's continuation token
     * (null on the first page), and the loop stops when a page carries no token. For example, a
     * first page with token "a" and a second page with none take two calls.
     */
    private int queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle owned = callForBundle(GET_PURCHASES, itemType, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Each purchase needs a signature at the same index; extra signatures are ignored, and
            // fewer signatures make the whole answer bad.
            if (purchases == null || signatures == null || signatures.size() < purchases.size()) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < purchases.size(); i++) {
                // Unverified entries are dropped silently, and a SKU seen twice keeps the later
                // purchase in the inventory.
                if (verify(purchases.get(i), signatures.get(i))) {
                    inventory.addPurchase(new Purchase(itemType, purchases.get(i)));
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** Whether the signature is the app key's SHA1withRSA signature of the purchase data. */
    private boolean verify(String signedData, String signature) {
        // The guard also covers null, so missing fields give false instead of an exception.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            // The public key is decoded from Base64 on every call; a malformed key or signature
            // string throws IllegalArgumentException or a GeneralSecurityException, and both map
            // to false.
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            // The signature covers the UTF-8 bytes of the exact JSON string received, so
            // re-serialized text would not verify.
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * No bundle gives IABHELPER_BAD_RESPONSE and a missing RESPONSE_CODE counts as OK. Any Number,
     * whether Integer or Long, is narrowed with intValue, and any other type is a bad response;
     * for example, a Long 7 gives 7.
     */
    private static int getResponseCode(Bundle b) {
        if (b == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        Object o = b.get("RESPONSE_CODE");
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        return o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
    }

    /** One call of the billing service's interface with (API version, package name, the strings). */
    private Parcel call(int code, String... args) throws RemoteException {
        // Checked first so that a disconnected service shows up as RemoteException, which every
        // caller already handles.
        if (mService == null) {
            throw new RemoteException("Billing service disconnected.");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Writes go in the order interface token, API version, package name, then args as
            // given; a null arg is written as a null string, which the first page of
            // queryPurchases needs.
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(API_VERSION);
            data.writeString(mContext.getPackageName());
            for (String arg : args) {
                data.writeString(arg);
            }
            // Flags 0 make this a blocking two-way call on the calling thread: the main thread in
            // startSetup and launchPurchaseFlow, a worker thread for consumption and inventory.
            mService.transact(code, data, reply, 0);
            // Rethrows an exception the service wrote into the reply before any result is read.
            reply.readException();
            // The caller owns the reply and must recycle it; only the request parcel is recycled
            // here.
            return reply;
        } finally {
            data.recycle();
        }
    }

    private int callForInt(int code, String... args) throws RemoteException {
        Parcel reply = call(code, args);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private Bundle callForBundle(int code, String... args) throws RemoteException {
        Parcel reply = call(code, args);
        try {
            // A leading nonzero int means a Bundle follows; zero means the service returned null,
            // which getResponseCode then reports as a bad response.
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
        }
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * The matching release is flagEndAsync, run by the failure paths of launchPurchaseFlow, by
     * handleActivityResult and by the posted results of consumption and inventory.
     */
    private void flagStartAsync(String operation) {
        if (mAsyncOperation != null) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
    }

    private void flagEndAsync() {
        mAsyncOperation = null;
    }
}
