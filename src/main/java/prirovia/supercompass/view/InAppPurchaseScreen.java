/*
 * Runs a plan picker and a Google Play Billing purchase flow for two subscriptions and one
 * one-time product. When the billing connection reports OK, product details are fetched into two
 * lists, which purchaseSelectedPlan searches by product id to launch the chosen flow. Purchases
 * come back through the purchases-updated listener or the query in onResume and are acknowledged.
 * Each success writes a flag to PremiumPreferences and, after a short loading display, reopens
 * MainActivity and closes this screen. The three selection flags are the state shared by the card
 * listeners, onResume and the purchase step.
 */
package prirovia.supercompass.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import prirovia.supercompass.MainActivity;
import prirovia.supercompass.R;
import prirovia.supercompass.SubscriptionDetail;

import util.PremiumPreferences;

public class InAppPurchaseScreen extends AppCompatActivity {

    private BillingClient billingClient;

    private View oneMonthCard;
    private View yearCard;
    private View foreverCard;
    private View backButton;
    private View noThanksText;

    private TextView oneMonthTitle;
    private TextView oneMonthSubtitle;
    private TextView oneMonthPrice;
    private TextView oneMonthPriceText;

    private TextView yearTitle;
    private TextView yearSubtitle;
    private TextView yearPrice;
    private TextView yearPriceText;
    private TextView foreverTitle;
    private TextView foreverSubtitle;
    private TextView foreverPrice;
    private TextView foreverPriceText;

    private ImageView oneMonthCheck;
    private ImageView yearCheck;
    private ImageView foreverCheck;

    /**
     * After any card tap exactly one of the three flags is true; before the first tap all are
     * false. They are unboxed in conditions, so they must never be set to null.
     */
    private Boolean oneMonthSelected = false;
    private Boolean yearSelected = false;
    private Boolean foreverSelected = false;

    private View loadingLayout;

    PremiumPreferences purchaseStateStore;

    /**
     * Set to this in initBillingClient and passed as the Activity that launchBillingFlow requires.
     */
    Activity activity;
    private TextView subscriptionDetailLink;
    /**
     * Filled by the asynchronous details callbacks and read by purchaseSelectedPlan. Until a
     * callback arrives the list is empty, and a purchase tap matches nothing.
     */
    List<ProductDetails> subscriptionDetailsList;
    List<ProductDetails> inAppDetailsList;

    /**
     * Created with no arguments in initBillingClient, which runs from onCreate, so it is bound to
     * the main looper and the posted loading steps run on the UI thread.
     */
    Handler handler;

    /**
     * Looks up every view and installs the listeners, so it must run after setContentView. Each
     * card listener sets its own flag and clears the other two. It then resets all cards and text
     * to the unselected look before restyling the chosen one, so only one card at a time shows the
     * check icon and the dark background.
     */
    private void bindViews() {

        oneMonthCard = findViewById(R.id.one_month_card);
        yearCard = findViewById(R.id.mot_year_card);
        foreverCard = findViewById(R.id.forever_card);
        backButton = findViewById(R.id.subscription_back_btn);
        noThanksText = findViewById(R.id.no_thanks_text);

        oneMonthTitle = findViewById(R.id.one_month_text);
        oneMonthSubtitle = findViewById(R.id.one_sub1_text);
        oneMonthPrice = findViewById(R.id.one_month_payment);
        oneMonthPriceText = findViewById(R.id.one_month_payment_text);
        oneMonthCheck = findViewById(R.id.one_month_check);

        yearTitle = findViewById(R.id.mot_year_text);
        yearSubtitle = findViewById(R.id.one_sub2_text);
        yearPrice = findViewById(R.id.mot_year_payment);
        yearPriceText = findViewById(R.id.mot_year_payment_text);
        yearCheck = findViewById(R.id.mot_year_check);

        foreverTitle = findViewById(R.id.forever_text);
        foreverSubtitle = findViewById(R.id.one_sub3_text);
        foreverPrice = findViewById(R.id.forever_payment);
        foreverPriceText = findViewById(R.id.forever_payment_text);
        foreverCheck = findViewById(R.id.forever_check);

        loadingLayout = findViewById(R.id.my_loading_layout);
        subscriptionDetailLink = findViewById(R.id.sub_detail);

        oneMonthCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneMonthSelected = true;
                yearSelected = false;
                foreverSelected = false;
                resetCardBackgrounds();
                resetPlanStyles();
                selectOneMonthStyle();

                // Applied after resetCardBackgrounds, which would otherwise overwrite it.
                oneMonthCard.setBackgroundResource(R.drawable.subscription_card_bg_dark);
            }
        });

        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneMonthSelected = false;
                yearSelected = true;
                foreverSelected = false;
                resetCardBackgrounds();
                resetPlanStyles();
                selectYearStyle();

                yearCard.setBackgroundResource(R.drawable.subscription_card_bg_dark);
            }
        });

        foreverCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneMonthSelected = false;
                yearSelected = false;
                foreverSelected = true;
                resetCardBackgrounds();
                resetPlanStyles();
                selectForeverStyle();

                // The forever card has its own dark drawable, just as resetCardBackgrounds gives
                // it a separate unselected drawable.
                foreverCard.setBackgroundResource(R.drawable.subscription_card_bg_dark_forever);
            }
        });

        // Back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Payment
        noThanksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Has no effect until a card has been selected, because purchaseSelectedPlan
                // checks the flags first.
                purchaseSelectedPlan();
            }
        });

        subscriptionDetailLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent subDetail = new Intent(InAppPurchaseScreen.this, SubscriptionDetail.class);
                startActivity(subDetail);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        bindViews();

        // Billing setup is asynchronous, so both product lists stay empty until the connection
        // callback and both detail queries have completed.
        initBillingClient();
    }

    /**
     * Looks for purchases that are already owned but not yet acknowledged, for example ones
     * finished while this screen was paused. Only one product type is queried: in-app when the
     * forever card is selected, otherwise subscriptions. The subscription branch also covers the
     * first resume, when no card is selected yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (foreverSelected) {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                    (billingResult, purchases) -> acknowledgeInAppPurchases(billingResult, purchases)
            );
        } else {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType("subs").build(),
                    (billingResult, purchases) -> acknowledgeSubscriptionPurchases(billingResult, purchases)
            );
        }
    }

    /**
     * Connects the client and, on an OK result, fetches both product groups. Each time the service
     * disconnects, this method calls itself again at once, so reconnect attempts repeat with no
     * delay and no limit.
     */
    void startBillingConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) { // BillingResponseCode.OK
                    querySubscriptions();
                    queryInAppProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                startBillingConnection(); // Reconnect if disconnected
            }
        });
    }

    @SuppressLint("SetTextI18n")
    void querySubscriptions() {
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder().setProductId("compassforandroid_remove_ads").setProductType("subs").build(),
                QueryProductDetailsParams.Product.newBuilder().setProductId("compass_for_android_remove_ads_1y").setProductType("subs").build()
        );

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, this::onSubscriptionDetailsLoaded);
    }

    @SuppressLint("SetTextI18n")
    void queryInAppProducts() {
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder().setProductId("compass.for.android.pro.version.remove.ads.admava").setProductType("inapp").build()
        );

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, this::onInAppDetailsLoaded);
    }

    /**
     * Always uses the first offer's token. getSubscriptionOfferDetails is null for one-time
     * products and get(0) throws on an empty list, so this must only receive subscription details
     * that have at least one offer.
     */
    void launchSubscriptionFlow(ProductDetails productDetails) {
        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                .build();

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(productDetailsParams);

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * One-time products need no offer token, so only the details object is set.
     */
    void launchInAppFlow(ProductDetails productDetails) {
        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build();

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(productDetailsParams);

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * Clears the cached list before adding the new result, so repeated connections never leave
     * duplicate entries. The response code is not read; whatever list arrives is stored.
     */
    private void onSubscriptionDetailsLoaded(BillingResult billingResult, List<ProductDetails> prodDetailsList) {

        Log.d("vlxx", "prodDetailsList" + prodDetailsList);
        subscriptionDetailsList.clear();
        subscriptionDetailsList.addAll(prodDetailsList);
    }

    private void onInAppDetailsLoaded(BillingResult billingResult, List<ProductDetails> productDetails) {

        Log.d("vlxx", "prodDetailsList_InApp" + productDetails);
        inAppDetailsList.clear();
        inAppDetailsList.addAll(productDetails);


    }

    /**
     * Sends an acknowledgement, not a consume, so the purchase stays owned, and the result goes to
     * onConsumed, which sets the premium flag. It does not check isAcknowledged itself:
     * acknowledgeSubscriptionPurchases filters beforehand, but handlePurchasesUpdated does not.
     */
    void consumePurchase(Purchase purchase) {
        AcknowledgePurchaseParams consumeParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(consumeParams, this::onConsumed);
    }

    /**
     * Skips purchases that are already acknowledged. A success goes to onAcknowledged, which sets
     * the remove-ad flag rather than the premium flag.
     */
    void acknowledgePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, this::onAcknowledged);
        }
    }

    /**
     * Handles the in-app query from onResume. State 1 is PurchaseState.PURCHASED, so pending
     * purchases are skipped, and each unacknowledged purchased item ends in setRemoveAd(true).
     */
    private void acknowledgeInAppPurchases(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                    acknowledgePurchase(purchase);
                }
            }
        }
    }

    /**
     * Same filter for subscriptions, but routed through consumePurchase, so a success ends in
     * setPremium(1) instead.
     */
    private void acknowledgeSubscriptionPurchases(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                    consumePurchase(purchase);
                }
            }
        }
    }

    /**
     * Runs once per acknowledged purchase, so several purchases acknowledged together each
     * schedule their own finish sequence.
     */
    private void onAcknowledged(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) { // Purchase acknowledged
            purchaseStateStore.setRemoveAd(true);
            finishPurchaseDelayed();
        }
    }

    /**
     * Listener for purchases made in a flow launched from this screen. Every purchased item,
     * subscription or one-time, goes through consumePurchase and so ends in setPremium(1). A
     * non-OK code or a null list, as after a cancelled flow, leaves the screen open.
     */
    private void handlePurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (com.android.billingclient.api.Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    consumePurchase(purchase);
                }
            }
        }
    }

    private void onConsumed(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            purchaseStateStore.setPremium(1);
            finishPurchaseDelayed();
        }
    }

    /**
     * Must run before any billing call or callback, because it creates the lists that the details
     * callbacks clear and the store that the acknowledgement callbacks write. The billing library
     * requires enablePendingPurchases before build.
     */
    private void initBillingClient() {
        activity = this;
        purchaseStateStore = new PremiumPreferences(this);
        handler = new Handler();
        subscriptionDetailsList = new ArrayList<>();
        inAppDetailsList = new ArrayList<>();

        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener(this::handlePurchasesUpdated)
                .build();

        startBillingConnection();
    }

    /**
     * Restores the unselected drawables on all three cards before one of them is highlighted
     * again.
     */
    private void resetCardBackgrounds() {
        oneMonthCard.setBackgroundResource(R.drawable.shape_vpn_package_selection);
        yearCard.setBackgroundResource(R.drawable.shape_vpn_package_selection);
        foreverCard.setBackgroundResource(R.drawable.shape_vpn_package_selection_forever);
    }

    /**
     * Sets every label to black and every check icon to the empty selection icon.
     */
    private void resetPlanStyles() {

        oneMonthTitle.setTextColor(getResources().getColor(R.color.black));
        oneMonthSubtitle.setTextColor(getResources().getColor(R.color.black));
        oneMonthPrice.setTextColor(getResources().getColor(R.color.black));
        oneMonthPriceText.setTextColor(getResources().getColor(R.color.black));

        oneMonthCheck.setImageResource(R.drawable.ic_selection);

        yearTitle.setTextColor(getResources().getColor(R.color.black));
        yearSubtitle.setTextColor(getResources().getColor(R.color.black));
        yearPrice.setTextColor(getResources().getColor(R.color.black));
        yearPriceText.setTextColor(getResources().getColor(R.color.black));

        yearCheck.setImageResource(R.drawable.ic_selection);

        foreverTitle.setTextColor(getResources().getColor(R.color.black));
        foreverSubtitle.setTextColor(getResources().getColor(R.color.black));
        foreverPrice.setTextColor(getResources().getColor(R.color.black));
        foreverPriceText.setTextColor(getResources().getColor(R.color.black));

        foreverCheck.setImageResource(R.drawable.ic_selection);
    }

    /**
     * Sets the same black as resetPlanStyles, so only the check icon visibly changes here.
     */
    private void selectOneMonthStyle() {
        oneMonthTitle.setTextColor(getResources().getColor(R.color.black));
        oneMonthSubtitle.setTextColor(getResources().getColor(R.color.black));
        oneMonthPrice.setTextColor(getResources().getColor(R.color.black));
        oneMonthPriceText.setTextColor(getResources().getColor(R.color.black));

        oneMonthCheck.setImageResource(R.drawable.ic_check_circle);
    }

    private void selectYearStyle() {
        yearTitle.setTextColor(getResources().getColor(R.color.black));
        yearSubtitle.setTextColor(getResources().getColor(R.color.black));
        yearPrice.setTextColor(getResources().getColor(R.color.black));
        yearPriceText.setTextColor(getResources().getColor(R.color.black));

        yearCheck.setImageResource(R.drawable.ic_check_circle);
    }

    private void selectForeverStyle() {
        foreverTitle.setTextColor(getResources().getColor(R.color.black));
        foreverSubtitle.setTextColor(getResources().getColor(R.color.black));
        foreverPrice.setTextColor(getResources().getColor(R.color.black));
        foreverPriceText.setTextColor(getResources().getColor(R.color.black));

        foreverCheck.setImageResource(R.drawable.ic_check_circle);
    }

    /**
     * Launches a purchase flow by matching the selected plan's product id against the details
     * fetched earlier. Example: with the year card chosen, selectedProductId is
     * "compass_for_android_remove_ads_1y" and only that entry launches a flow. If details have not
     * arrived, or Play did not return that id, nothing matches and nothing happens. The ""
     * fallback is never reached, because this branch runs only when one of the two subscription
     * flags is true.
     */
    private void purchaseSelectedPlan() {
        Log.d("vlxx", "purchaseItem productDetailsList: " + subscriptionDetailsList);
        Log.d("vlxx", "purchaseItem productDetailsList_InApp: " + inAppDetailsList);

        if (oneMonthSelected || yearSelected) {
            String selectedProductId = oneMonthSelected ? "compassforandroid_remove_ads" :
                    yearSelected ? "compass_for_android_remove_ads_1y" :
                            "";

            for (ProductDetails productDetails : subscriptionDetailsList) {
                if (productDetails.getProductId().equals(selectedProductId)) {
                    productDetails.getSubscriptionOfferDetails();
                    launchSubscriptionFlow(productDetails);
                }
            }

        } else if (foreverSelected) {
            for (ProductDetails productDetails : inAppDetailsList) {
                if (productDetails.getProductId().equals("compass.for.android.pro.version.remove.ads.admava")) {
                    launchInAppFlow(productDetails);
                }
            }
        }
    }

    /**
     * Shows the loading overlay after 100 ms, then at 2000 ms hides it, opens MainActivity and
     * finishes. Both runnables go through the same handler, so they run in that order.
     */
    private void finishPurchaseDelayed() {
        handler.postDelayed(() -> InAppPurchaseScreen.this.showLoadingDelayed(), 100);
        handler.postDelayed(() -> hideLoadingAndOpenMain(), 2000);
    }

    private void showLoadingDelayed() {
        showLoading();
    }

    private void hideLoadingAndOpenMain() {
        hideLoading();

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity in the task and finishes the activities above
        // it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    /**
     * Null-checked because findViewById returns null when the layout has no my_loading_layout
     * view.
     */
    private void showLoading() {
        Log.d("vlxx", "showLoading");

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        Log.d("vlxx", "hideLoading");

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
