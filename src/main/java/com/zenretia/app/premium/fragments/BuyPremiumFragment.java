/*
 * Checks the user's premium status with the app's API, connects to in-app billing when the user is
 * not premium, and shows month and year buy buttons with prices and projected end dates. It then
 * carries a purchase through API activation and consumption before starting the analyzer. Control
 * runs onViewCreated → verifyPremiumStatus → initializePremiumIabHelper → inventory query, which
 * either resumes a leftover purchase through notifyApiAndConsumePurchase or shows the buttons; a
 * button click starts a purchase whose listener also leads into notifyApiAndConsumePurchase, then
 * consumeAsync and mConsumeFinishedListener. Every billing callback returns early when mHelper is
 * null, so disposing the helper in resetState or onDestroyView silences late callbacks, and the
 * latest delayed retry is kept in mRetryRunnable so it can be cancelled.
 */
package com.zenretia.app.premium.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.fragments.ZenreTiaFragment;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.BuildHelper;
import com.zenretia.app.base.helpers.ErrorsHelper;
import com.zenretia.app.base.helpers.SupportHelper;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.billing.helpers.IabHelper;
import com.zenretia.app.billing.models.IabResult;
import com.zenretia.app.billing.models.Inventory;
import com.zenretia.app.billing.models.Purchase;
import com.zenretia.app.billing.models.SkuDetails;
import com.zenretia.app.premium.activities.BuyPremiumActivity;
import com.zenretia.app.premium.helpers.PremiumApiHelper;
import com.zenretia.app.premium.helpers.PremiumHelper;
import com.zenretia.app.premium.helpers.PremiumIabHelper;
import com.zenretia.app.premium.helpers.PremiumIdProductsHelper;
import com.zenretia.app.premium.models.PremiumActivationResponseModel;
import com.zenretia.app.premium.models.PremiumStatusModel;
import com.zenretia.app.premium.views.PremiumButtonsView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.app.AlertDialog;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.Seconds;

/**
 * A fragment that handles the status of premium as well as initiating a buy user interaction with
 * PremiumButtonsView.
 */
public class BuyPremiumFragment extends ZenreTiaFragment {

    private static final String TAG = BuyPremiumFragment.class.getSimpleName();
    /**
     * Milliseconds before reconnecting to billing after a setup or inventory failure; the same
     * number is formatted into the failure text and also delays a retry after a failed activation
     * call.
     */
    private static final int RETRY_DELAY_GOOGLE = 5000;
    /**
     * Milliseconds between activation attempts when the API answers with one of the retry status
     * codes.
     */
    private static final int RETRY_DELAY_API = 2000;
    private PremiumButtonsView mPremiumButtonsView;
    private LinearLayout mComingSoonView;
    /**
     * Null until initializePremiumIabHelper runs and again after resetState or onDestroyView
     * dispose it; callbacks treat null as "stop".
     */
    private PremiumIabHelper mHelper;
    /**
     * Created in onCreate and used for every delayed retry, so retries run on the thread that
     * created the fragment.
     */
    private Handler mHandler;
    /**
     * Only the most recently scheduled retry is held here; each runnable clears it when it runs
     * and onDestroyView removes it if still pending.
     */
    private Runnable mRetryRunnable;

    /*
     * Click listeners for one year premium click
     */
    private View.OnClickListener mOneYearPremiumButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hide the buttons while the purchase is in progress
            mPremiumButtonsView.setPremiumButtonsVisibleWithAnimation(false);
            // The purchase result comes back through onActivityResult, which hands it to the
            // helper, which then calls mPurchaseFinishedListener.
            mHelper.buyOneYearPremium(getActivity(),
                    mPurchaseFinishedListener);
        }
    };

    /*
     * Click listeners for one month premium click
     */
    private View.OnClickListener mOneMonthPremiumButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hide the buttons while the purchase is in progress
            mPremiumButtonsView.setPremiumButtonsVisibleWithAnimation(false);
            mHelper.buyOneMonthPremium(getActivity(),
                    mPurchaseFinishedListener);
        }
    };

    /* Called when Google reports that the purchase flow has finished */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

                    Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

                    // The view may have been destroyed or the helper reset while the purchase flow
                    // was open.
                    if (mHelper == null) return;

                    if (result.isFailure()) {
                        switch (result.getResponse()) {
                            // if the item is already owned we refresh, in case there was an error in the past
                            case 7:
                                // Re-querying lets mGotInventoryListener find the owned purchase
                                // and push it through activation and consumption.
                                mHelper.queryInventoryAsync(mGotInventoryListener);
                                break;
                            // user cancelled, nothing to do
                            case -1005:
                                break;
                        }

                        /* Allow for a next try */
                        mPremiumButtonsView.setPremiumButtonsVisibleWithAnimation(true);

                        // Every failure, including response codes the switch ignores, stops here
                        // so only successful purchases reach activation.
                        return;
                    }

                    Log.d(TAG, "Purchase successful.");
                    // Activation and consumption run only after a successful purchase; the buttons
                    // stay hidden until that chain finishes.
                    notifyApiAndConsumePurchase(purchase);
                }
            };

    /* Receives query inventory data from Google and handles the data */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Check if we still have a mHelper object
            if (mHelper == null) {
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                // The delay value is formatted into the status text. The retry is scheduled before
                // resetState, which disposes the helper and hides the buttons, so the retry builds
                // a fresh helper.
                mPremiumButtonsView.setStatusText(String.format(getString(R.string.zenretia_premium_google_connection_failed), BuyPremiumFragment.RETRY_DELAY_GOOGLE));
                mRetryRunnable = new InitPremiumHelperRunnable();
                mHandler.postDelayed(mRetryRunnable, RETRY_DELAY_GOOGLE);
                resetState();
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            // A purchase found in the inventory is owned but not yet consumed, since consumption
            // happens only after the API accepts it.
            Purchase oneMonthPremiumPurchase = inventory.getPurchase(PremiumIdProductsHelper.getMonthPremium());
            Purchase oneYearPremiumPurchase = inventory.getPurchase(PremiumIdProductsHelper.getYearPremium());
            SkuDetails oneMonthSkuDetails = inventory.getSkuDetails(PremiumIdProductsHelper.getMonthPremium());
            SkuDetails oneYearSkuDetail = inventory.getSkuDetails(PremiumIdProductsHelper.getYearPremium());
            /* Set new prices if getting the info was successful */
            /* TODO: Better handling of error */
            if ((oneMonthSkuDetails != null) && (oneYearSkuDetail != null)) {
                // Set new prices
                mPremiumButtonsView.setMonthButtonPriceText(oneMonthSkuDetails.getPrice());
                // Prices change only when details for both products arrived; otherwise the buttons
                // keep their existing price text.
                mPremiumButtonsView.setYearButtonPriceText(oneYearSkuDetail.getPrice());
            }

            // Check if user has an unfinished purchase. If he or she has we must finish that first
            if (oneMonthPremiumPurchase != null) {
                // The month purchase is checked first, so if both are owned only the month one is
                // handled in this pass.
                AnalyticsHelper.track(AnalyticsEvents.UserHadUnconsumedPurchase);
                notifyApiAndConsumePurchase(oneMonthPremiumPurchase);
            } else if (oneYearPremiumPurchase != null) {
                AnalyticsHelper.track(AnalyticsEvents.UserHadUnconsumedPurchase);
                notifyApiAndConsumePurchase(oneYearPremiumPurchase);
            } else {
                // No leftover purchase, so the user can buy.
                mPremiumButtonsView.setPremiumButtonsVisibleWithAnimation(true);
            }
        }

    };

    /* Receives the consume callback and calls analyser function */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // Check if we still have a mHelper object
            if (mHelper == null) return;

            // If user is premium we start the analyzer, otherwise the buy buttons are shown again
            if (ZenreTiaApplication.getApp().isUserPremiumUser()) {
                // The premium flag is read from the app, which handleUserBecamePremium updated
                // during activation; after a 502 activation nothing updated it here, so the
                // buttons may reappear.
                startAnalyzer();
            } else {
                mPremiumButtonsView.setPremiumButtonsVisibleWithAnimation(true);
            }
        }
    };


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment BuyPremiumFragment.
     */
    public static BuyPremiumFragment newInstance() {
        BuyPremiumFragment fragment = new BuyPremiumFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onViewCreated, so verification and billing callbacks always have a
        // handler for retries.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zenretia_buy_premium_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPremiumButtonsView = (PremiumButtonsView) view.findViewById(R.id.premium_premium_buttons);
        mComingSoonView = (LinearLayout) view.findViewById(R.id.coming_soon);

        //TODO: Update with the actual state once starting sale.
        mComingSoonView.setVisibility(View.GONE);

        // When premium is unavailable the buttons are hidden, the coming-soon view is shown, and
        // no verification or billing connection starts.
        if (isPremiumAvailable()) {
            mPremiumButtonsView.setMonthButtonTitle(getString(R.string.zenretia_premium_button_month));
            mPremiumButtonsView.setYearButtonTitle(getString(R.string.zenretia_premium_button_year));

            mPremiumButtonsView.setOnMonthButtonClickListener(mOneMonthPremiumButtonOnClickListener);
            mPremiumButtonsView.setOnYearPremiumButtonClickListener(mOneYearPremiumButtonOnClickListener);

            String endDateTextPrefix = getString(R.string.zenretia_access_until) + " ";
            DateFormat dateFormatter = android.text.format.DateFormat.getMediumDateFormat(view.getContext());
            Calendar calendula;

            // Time left on an existing subscription is added to the new period when the shown end
            // dates are computed.
            int numPremiumSecondsLeft = ZenreTiaApplication.getApp().getNumPremiumSecondsLeft();
            // Normalizing to the day-time type splits seconds into days, hours, minutes and
            // seconds without months or years, so getDays holds all whole days.
            Period p = new Period(Seconds.seconds(numPremiumSecondsLeft)).normalizedStandard(
                    PeriodType.dayTime());

            // Display end date
            calendula = Calendar.getInstance();
            // Only whole days count: 200000 seconds becomes 2 days 7 h 33 min 20 s, so the month
            // date is today plus 33 days and the year date is today plus 367 days.
            calendula.add(Calendar.DATE, p.getDays() + 31);
            mPremiumButtonsView.setMonthButtonEndDateText(endDateTextPrefix + dateFormatter.format(calendula.getTime()));

            calendula = Calendar.getInstance();
            calendula.add(Calendar.DATE, p.getDays() + 365);
            mPremiumButtonsView.setYearButtonEndDateText(endDateTextPrefix + dateFormatter.format(calendula.getTime()));

            // Runs last, after the buttons are configured, because it hides them until the status
            // check and billing setup decide to show them.
            verifyPremiumStatus();
        } else {
            mComingSoonView.setVisibility(View.VISIBLE);
            mPremiumButtonsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the purchase flow's activity result so the billing helper can finish and call
        // mPurchaseFinishedListener.
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing and nulling the helper makes any billing callback still in flight return
        // early.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
        if (mRetryRunnable != null) {
            // Cancels a pending reconnect or activation retry so it cannot run against a destroyed
            // view.
            mHandler.removeCallbacks(mRetryRunnable);
            mRetryRunnable = null;
        }
    }

    /**
     * Checks the premium status with the API.
     *
     * If the user is already premium the status is updated, otherwise the connection
     * to Google is set up so the user can buy premium.
     */
    private void verifyPremiumStatus() {
        // Hidden without animation so the buttons disappear at once while the API call runs.
        mPremiumButtonsView.setPremiumButtonsVisible(false);
        mPremiumButtonsView.setStatusText(getString(R.string.zenretia_premium_verifying_premium));

        PremiumApiHelper.getPremiumStatus(getActivity(), new PremiumApiHelper.PremiumStatusCheckCallback() {
            public void success(PremiumStatusModel status) {
                // A null activity means the fragment is detached, so the result is dropped without
                // touching views.
                if (getActivity() == null) return;
                mPremiumButtonsView.setStatusText("");

                if (status.isPremium()) {
                    // Update premium status and start analyzer
                    handleUserBecamePremium(status);
                    // The dialog's OK button starts the analyzer; billing is never set up on this
                    // path.
                    showPremiumStatusUpdatedToPremiumDialog();
                    AnalyticsHelper.track(AnalyticsEvents.BecamePremiumAfterVerification);
                } else {
                    // A non-null helper means billing is already connected, for example when
                    // verification is retried from the error dialog, so the buttons can be shown
                    // directly.
                    if (mHelper == null) {
                        initializePremiumIabHelper();
                    } else {
                        mPremiumButtonsView.setPremiumButtonsVisibleWithAnimation(true);
                    }
                }
            }

            public void failure(Exception ex) {
                if (getActivity() == null) return;
                // Drops any billing connection and hides the buttons before the blocking error
                // dialog appears.
                resetState();

                mPremiumButtonsView.setStatusText("");
                showPremiumVerificationErrorDialog();
            }
        });
    }

    /**
     * Initializes and connects to Google
     */
    private void initializePremiumIabHelper() {
        // Connect to Google
        mHelper = new PremiumIabHelper(getActivity());

        // Verbose billing logs are enabled only outside release builds.
        if (!BuildHelper.isReleaseBuild())
            mHelper.enableDebugLogging(true);

        mPremiumButtonsView.setStatusText(getString(R.string.zenretia_premium_connecting_to_google));
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                // Setup can finish after resetState or onDestroyView nulled the helper.
                if (mHelper == null) return;

                if (result.isFailure()) {
                    // billing unavailable
                    if (result.getResponse() == 3) {
                        // Billing is unavailable, so only the message is shown and no reconnect is
                        // scheduled.
                        mPremiumButtonsView.setStatusText(getString(R.string.zenretia_premium_inapp_billing_not_supported));
                    } else {
                        mPremiumButtonsView.setStatusText(String.format(getString(R.string.zenretia_premium_google_connection_failed), BuyPremiumFragment.RETRY_DELAY_GOOGLE));
                        mRetryRunnable = new InitPremiumHelperRunnable();
                        mHandler.postDelayed(mRetryRunnable, RETRY_DELAY_GOOGLE);
                    }
                    // Both failure branches dispose the helper and hide the buttons; a scheduled
                    // retry creates a new helper.
                    resetState();
                } else {
                    // On success the inventory query supplies prices and any unconsumed purchase.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            }
        });
    }

    /**
     * Notifies the API of the purchase and consumes it once the API has accepted it.
     * Failed or pending activations are retried.
     */
    private void notifyApiAndConsumePurchase(final Purchase purchase) {

        mPremiumButtonsView.setStatusText(getString(R.string.zenretia_premium_activating_premium));

        // Reached from a fresh purchase, from a leftover purchase found in the inventory, and from
        // NotifyAndConsumeRunnable retries.
        PremiumApiHelper.activatePurchase(getActivity(), purchase, new PremiumApiHelper.PremiumActivationCallback() {
            public void success(PremiumActivationResponseModel status) {
                if (getActivity() == null) return;

                int statusCode = status.getStatusCode();
                boolean shouldRetry = false;

                switch (statusCode) {
                    // The only code that stores the returned premium status, consumes the purchase
                    // and tracks purchase analytics, with one extra event chosen by comparing the
                    // SKU with the month and year product ids.
                    case 500:
                        mPremiumButtonsView.setStatusText(getString(R.string.zenretia_premium_premium_activated));
                        PremiumStatusModel premiumStatus = status.getPremiumStatusModel();
                        handleUserBecamePremium(premiumStatus);
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        AnalyticsHelper.track(AnalyticsEvents.BuyPremium);
                        if (purchase.getSku().equals(PremiumIdProductsHelper.getMonthPremium())) {
                            AnalyticsHelper.track(AnalyticsEvents.BuyPremiumOneMonth);
                        } else if (purchase.getSku().equals(PremiumIdProductsHelper.getYearPremium())) {
                            AnalyticsHelper.track(AnalyticsEvents.BuyPremiumOneYear);
                        }
                        break;
                    // Retries with no status text change.
                    case 501:
                        shouldRetry = true;
                        break;
                    // Consumes the purchase without storing any premium status;
                    // mConsumeFinishedListener then decides from the app's current premium flag.
                    case 502:
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        break;
                    case 503:
                    case 504:
                    case 505:
                        shouldRetry = true;
                        int retryCount = status.getRetryCount();
                        int maxRetries = status.getMaxRetries();

                        // With retry count 2 and max 5 the text shows 2 of 5; when max is 0 or the
                        // count passes it, the text is left alone but the retry is still scheduled
                        // below.
                        if (retryCount <= maxRetries && maxRetries > 0) {
                            mPremiumButtonsView.setStatusText(String.format(getString(R.string.zenretia_premium_retrying), retryCount, maxRetries));
                        }
                        break;
                    // No retry; the purchase is reported and the user gets a blocking dialog.
                    case 506:
                        handleFatalError(statusCode, purchase);
                        break;
                    // Any other code leaves the "activating" text in place and schedules nothing.
                    default:
                        break;
                }

                // Each retry resends the same purchase object after the API delay.
                if (shouldRetry) {
                    mRetryRunnable = new NotifyAndConsumeRunnable(purchase);
                    mHandler.postDelayed(mRetryRunnable, RETRY_DELAY_API);
                }
            }

            // A failed call retries after the billing delay rather than the API delay, and repeats
            // with no limit.
            public void failure(Exception ex) {
                if (getActivity() == null) return;
                Log.w(TAG, ex);
                mRetryRunnable = new NotifyAndConsumeRunnable(purchase);
                mHandler.postDelayed(mRetryRunnable, RETRY_DELAY_GOOGLE);
            }
        });
    }

    private void startAnalyzer() {
        // The cast requires the host to be a BuyPremiumActivity; a detached fragment has no
        // activity and the call is skipped.
        BuyPremiumActivity buyPremiumActivity = (BuyPremiumActivity) getActivity();
        if (buyPremiumActivity != null) {
            buyPremiumActivity.startAnalyzer();
        }
    }

    /**
     * Leaves mRetryRunnable alone, so callers can schedule a retry before or after calling this.
     */
    private void resetState() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }

        mPremiumButtonsView.setPremiumButtonsVisible(false);
    }


    // helper classes

    private class NotifyAndConsumeRunnable implements Runnable {
        /**
         * Kept so each retry activates exactly the purchase that failed.
         */
        Purchase mPurchase;

        private NotifyAndConsumeRunnable(Purchase purchase) {
            this.mPurchase = purchase;
        }

        @Override
        public void run() {
            // Cleared before rerunning so a retry scheduled during this call is not wiped
            // afterwards.
            mRetryRunnable = null;
            notifyApiAndConsumePurchase(mPurchase);
        }
    }

    private class InitPremiumHelperRunnable implements Runnable {
        @Override
        public void run() {
            // Cleared first for the same reason, since setup failure may schedule another
            // reconnect.
            mRetryRunnable = null;
            initializePremiumIabHelper();
        }
    }

    // dialogs

    private void showPremiumVerificationErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.zenretia_premium_verifying_premium_failed_title));
        builder.setMessage(getString(R.string.zenretia_premium_verifying_premium_failed_message));
        builder.setNegativeButton(getString(R.string.zenretia_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancelling leaves the screen entirely; no premium state is changed.
                getActivity().finish();
            }
        });
        builder.setPositiveButton(getString(R.string.zenretia_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Retrying repeats the whole check, including hiding the buttons.
                verifyPremiumStatus();
            }
        });
        // Not cancelable, so the user must choose retry or leave.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * The error is logged to the API first, then the user gets the dialog.
     */
    private void handleFatalError(int statusCode, Purchase purchase) {
        logFatalErrorToApi(statusCode, purchase);
        showFatalErrorDialog(statusCode, purchase);
    }

    private void logFatalErrorToApi(int statusCode, Purchase purchase) {
        // Status 506 gives the event name paywall_506; product id and token are added only when a
        // purchase is given.
        String name = "paywall_" + statusCode;
        HashMap<String, String> metadataMap = new HashMap<>();
        metadataMap.put("statusCode", Integer.toString(statusCode));
        if (purchase != null) {
            metadataMap.put("productId", purchase.getSku());
            metadataMap.put("token", purchase.getToken());
        }
        ErrorsHelper.logToAPI(getActivity(), name, metadataMap, null);
    }

    private void showFatalErrorDialog(final int statusCode, final Purchase purchase) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.zenretia_premium_something_went_wrong_title));
        // The status code is formatted into the message so the user can quote it.
        builder.setMessage(String.format(getString(R.string.zenretia_premium_something_went_wrong_message), statusCode));
        builder.setNegativeButton(getString(R.string.zenretia_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getActivity().finish();
            }
        });
        builder.setPositiveButton(getString(R.string.zenretia_contact_support), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The support mail carries the same status code, product and token that were
                // logged to the API.
                Map<String, String> dataMap = new HashMap<>(3);
                dataMap.put("statusCode", Integer.toString(statusCode));
                if (purchase != null) {
                    dataMap.put("product", purchase.getSku());
                    dataMap.put("token", purchase.getToken());
                }
                SupportHelper.openSupportMail(
                        getActivity(),
                        dataMap
                );
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    private void showPremiumStatusUpdatedToPremiumDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.zenretia_premium_status_updated_title));
        builder.setMessage(getString(R.string.zenretia_premium_status_updated_message));
        builder.setNeutralButton(getString(R.string.zenretia_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The analyzer starts only after the user acknowledges the updated status.
                startAnalyzer();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }


    // logic

    private void handleUserBecamePremium(PremiumStatusModel premiumModel) {
        // Stores the returned premium status; mConsumeFinishedListener later reads the app's
        // premium flag to decide whether to start the analyzer.
        PremiumHelper.updatePremiumStatus(getActivity(), premiumModel);
    }

    private boolean isPremiumAvailable() {
        // Premium is always available in the main app; the other app variant needs its premium
        // feature flag, and every other case returns false.
        if (ZenreTiaApplication.isZenreTiaApp()) {
            return true;
        } else {
            // River Monsters app: premium depends on the feature flag
            if (ZenreTiaApplication.isRiverMonstersApp())
                if (ZenreTiaApplication.getApp().getFeatureFlags().isPremiumEnabled()) return true;

        }

        return false;
    }

}
