/*
 * Subscription purchase screen. It shows a pager of feature pages, then fills four BuyButtons from
 * the server's product list. Tapping button 2, 3 or 4 starts a Play subscription through the
 * billing processor. On success the purchase is consumed, its token is reported to the server with
 * the device id, client info is refreshed, and the screen closes. The buying flag, set by
 * showProgress and cleared by hideProgress, stops a second purchase from starting while one is in
 * progress. onActivityResult hands results to the billing processor so that the purchase flow can
 * finish.
 */
package com.velrevia.activity.buy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.velrevia.R;
import com.velrevia.activity.BaseActivity;
import com.velrevia.api.model.ProductModel;
import com.velrevia.api.model.WrappedResponseModel;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Buy Sayfası
 */
public class BuyActivity extends BaseActivity implements BillingProcessor.IBillingHandler {

    /**
     * Değişkenler
     */
    private BuyButton
            mBuyButton1,
            mBuyButton2,
            mBuyButton3,
            mBuyButton4;

    /**
     * True from showProgress until hideProgress; tryBuy returns early while it is set.
     */
    private boolean buying = false;

    /**
     * Created in onCreate with this activity as its handler, so purchase and error callbacks
     * arrive in the IBillingHandler methods below.
     */
    BillingProcessor bp;

    /**
     * View Oluşturuldu
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /**
         * Xml dosyasını aç
         */
        setContentView(R.layout.activity_buy);

        // The activity is passed twice: once as the Context and once as the billing handler.
        bp = new BillingProcessor(
                this,
                "YOUR_GOOGLE_PLAY_LICENSE_KEY",
                this);

        /**
         * View Pager
         */
        ViewPager pager = findViewById(R.id.ViewPager);

        /**
         * View Pager Indicator
         * ViewPagerımıza bağladığımız
         */
        CircleIndicator indicator = findViewById(R.id.Indicator);

        /**
         * ViewPager
         * Paging adapterdeki datayı göstermesi
         */
        pager.setAdapter(new BuyActivityPagerAdapter(this));

        /**
         * CircleIndicator
         * ViewPagerı görüntüleme yöntemini
         */
        indicator.setViewPager(pager);

        /**
         * Satın Alma Butonları
         */
        mBuyButton1 = findViewById(R.id.BuyButton1);
        // The buttons are looked up before listProducts so its asynchronous callback can fill
        // them.
        mBuyButton2 = findViewById(R.id.BuyButton2);
        mBuyButton3 = findViewById(R.id.BuyButton3);
        mBuyButton4 = findViewById(R.id.BuyButton4);

        /**
         * Webden datayı çekme
         */
        listProducts();
    }

    /**
     * Progress göster
     */
    private void showProgress()
    {
        // Besides swapping the pager for the spinner, this marks a purchase as in progress so
        // tryBuy ignores further taps.
        buying = true;
        findViewById(R.id.ProgressBar).setVisibility(View.VISIBLE);
        findViewById(R.id.ViewPager).setVisibility(View.GONE);
        findViewById(R.id.Indicator).setVisibility(View.GONE);
    }

    /**
     * Progress gizle
     */
    private void hideProgress()
    {
        // Clears the in-progress flag. It is called on billing errors and when the server replies,
        // so the user can try again.
        buying = false;
        findViewById(R.id.ProgressBar).setVisibility(View.GONE);
        findViewById(R.id.ViewPager).setVisibility(View.VISIBLE);
        findViewById(R.id.Indicator).setVisibility(View.VISIBLE);
    }

    /**
     * Webden datayı çekme
     */
    private void listProducts()
    {
        // Retrofit runs this call in the background and delivers the callback on the main thread,
        // so the views can be updated directly. The product list is fetched again whenever client
        // info changes.
        app.getApi().listProductsSub().enqueue(new Callback<WrappedResponseModel<List<ProductModel>>>() {
            @Override
            public void onResponse(Call<WrappedResponseModel<List<ProductModel>>> call, Response<WrappedResponseModel<List<ProductModel>>> response)
            {
                // A null body, as Retrofit returns for a non-success response, closes the screen.
                if(response.body()==null) {
                    finish();
                    return;
                }

                // Final so the click listeners can capture it. Products 0 to 3 map to buttons 1 to
                // 4 by position.
                final List<ProductModel> products = response.body().result;

                mBuyButton1.setProductName(products.get(0).product_name);
                mBuyButton2.setProductName(products.get(1).product_name);
                mBuyButton3.setProductName(products.get(2).product_name);
                mBuyButton4.setProductName(products.get(3).product_name);

                // Builds price, slash, validity days and the days string; for example, price
                // "9.99" with 30 validity days gives "9.99 / 30 " plus that string.
                mBuyButton1.setProductPrice(products.get(0).price + " / " + products.get(0).validity_days + " " + getResources().getString(R.string.days));
                mBuyButton2.setProductPrice(products.get(1).price + " / " + products.get(1).validity_days + " " + getResources().getString(R.string.days));
                mBuyButton3.setProductPrice(products.get(2).price + " / " + products.get(2).validity_days + " " + getResources().getString(R.string.days));
                mBuyButton4.setProductPrice(products.get(3).price + " / " + products.get(3).validity_days + " " + getResources().getString(R.string.days));

                mBuyButton1.setIcon(products.get(0).icon_url);
                mBuyButton2.setIcon(products.get(1).icon_url);
                mBuyButton3.setIcon(products.get(2).icon_url);
                mBuyButton4.setIcon(products.get(3).icon_url);

                // A button shows its selected marker when its product_key equals the client's
                // current product_key.
                mBuyButton1.setSelected(clientInfo.product_key.equals(products.get(0).product_key));
                mBuyButton2.setSelected(clientInfo.product_key.equals(products.get(1).product_key));
                mBuyButton3.setSelected(clientInfo.product_key.equals(products.get(2).product_key));
                mBuyButton4.setSelected(clientInfo.product_key.equals(products.get(3).product_key));

                mBuyButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // The first product is not purchasable; tapping it only shows a toast.
                        toast(R.string.cant_buy_free);
                    }
                });

                mBuyButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // The key is read from the captured list at tap time and passed to tryBuy.
                        tryBuy(products.get(1).product_key);
                    }
                });

                mBuyButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        tryBuy(products.get(2).product_key);
                    }
                });

                mBuyButton4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        tryBuy(products.get(3).product_key);
                    }
                });
            }

            @Override
            public void onFailure(Call<WrappedResponseModel<List<ProductModel>>> call, Throwable t) {

            }
        });
    }

    /**
     * Satış Al
     * @param productKey
     */
    private void tryBuy(String productKey)
    {
        // Ignores taps while a purchase is in progress, so a double tap cannot start two flows.
        if(buying) return;
        // Availability is checked before showProgress, so the screen is not left showing the
        // spinner when billing is missing.
        if (!BillingProcessor.isIabServiceAvailable(this))
        {
            toast(R.string.iap_not_found);
            return;
        }

        showProgress();
        // Launches the Play subscription flow. The result comes back through onActivityResult,
        // then onProductPurchased or onBillingError.
        bp.subscribe(this, productKey);
    }

    /**
     * Üyelik seviyesi değiştiğinde bu fonksiyon çalışır
     */
    @Override
    protected void onClientInfoUpdate() {
        super.onClientInfoUpdate();
        // Reloads the products so the selected marker follows the new membership level.
        listProducts();
    }

    /**
     * Acitivyi çalışır buy aktivity public static :)
     * @param context
     */
    public static void start(Context context)
    {
        // Starts the screen with no extras; it needs none.
        context.startActivity(new Intent(context, BuyActivity.class));
    }

    /**
     * Ürün Satın Alındı
     * @param productId
     * @param details
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details)
    {
        toast(R.string.buy_success);
        // The spinner is shown again and buying stays true until the server reply clears it.
        showProgress();

        // The purchase is consumed locally first; then its token is sent to the server along with
        // the device id.
        bp.consumePurchase(productId);

        app
                .getApi()
                .productBought(app.getDeviceId_2(), productId, details.purchaseInfo.purchaseData.purchaseToken)
                .enqueue(new Callback<WrappedResponseModel<String>>() {
                    @Override
                    public void onResponse(Call<WrappedResponseModel<String>> call, Response<WrappedResponseModel<String>> response)
                    {
                        // Progress is hidden on every reply before the checks, so the buttons work
                        // again whatever the outcome.
                        hideProgress();

                        if(response.body()==null) {
                            return;
                        }

                        // A wrapped code of 400 is treated as failure; any other code counts as
                        // success.
                        if(response.body().code==400) {
                            toast(R.string.unknown_error);
                            return;
                        }

                        // Client info is refreshed before the screen closes.
                        app.refreshClientInfo();
                        toast(R.string.buy_success);
                        finish();
                    }

                    @Override
                    public void onFailure(Call<WrappedResponseModel<String>> call, Throwable t) {
                        hideProgress();
                        toast(R.string.unknown_error);
                    }
                });
    }

    /**
     * IAP satın alma geçmişi geri yüklendi
     */
    @Override
    public void onPurchaseHistoryRestored() {
    }

    /**
     * IAP Hatası alındı
     */
    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // Resets progress so the user can pick a product again.
        toast(R.string.buy_error);
        hideProgress();
    }

    /**
     * IAP initialize oldu
     */
    @Override
    public void onBillingInitialized() {
    }

    /**
     * IAP
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to the billing flow; any other
        // result goes to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
}
