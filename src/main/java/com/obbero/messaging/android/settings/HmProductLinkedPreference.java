/*
 * A settings row that adds an info button to the standard preference layout. By default, tapping
 * the button opens a link with an ACTION_VIEW intent limited to this app's own package. The paid
 * link is used when it is set and the app reports a paid or business product; otherwise the
 * standard link is used. A caller can supply its own click listener instead. Links and listener
 * should be set before the row view is created, because onCreateView reads them at that point.
 */
package com.obbero.messaging.android.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;

/**
 * Preference that launches the specified url using an Intent and the app context
 * including an optional additional button
 */
public class HmProductLinkedPreference extends Preference {

    protected String productLink;
    protected String hasProduct;
    /**
     * While this stays null, the info button always falls back to productLink.
     */
    protected String productLinkPaid = null;
    protected Button infoButton;
    /**
     * If non-null when the view is created, it replaces the default link-opening behaviour
     * entirely.
     */
    protected View.OnClickListener infoListener = null;

    public HmProductLinkedPreference(Context context) {
        this(context, null);
    }

    public HmProductLinkedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HmProductLinkedPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {

        // The widget layout has to be set before super.onCreateView inflates the row, or the info
        // button would not be in the inflated view.
        setWidgetLayoutResource(R.layout.product_controlled_preference_layout);
        View row = super.onCreateView(parent);

        this.infoButton = (Button) row.findViewById(R.id.btn_pref_product_info);
        // If the widget layout has no info button, the row gets no extra click handling.
        if (infoButton != null) {
            if (infoListener != null) {
                infoButton.setOnClickListener(infoListener);
            }
            else {
                infoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both conditions must hold for the paid link: a link is set and
                        // HmApplication reports a paid or business product.
                        if (productLinkPaid != null && HmApplication.hasPaidOrBusiness()) {
                            // setPackage limits the intent to this app, so the URI must be handled
                            // by one of the app's own activities.
                            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(productLinkPaid)).setPackage(getContext().getPackageName()));
                        }
                        else {
                            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(productLink)).setPackage(getContext().getPackageName()));
                        }
                    }
                });
            }
        }

        return (row);
    }

    public void setProductLink(String productLink) {
        this.productLink = productLink;
    }

    public String getProductLink() {
        return productLink;
    }

    public void setProductLinkPaid(String productLink) {
        this.productLinkPaid = productLink;
    }

    //optional callback override
    public void setOnInfoClickListener(View.OnClickListener infoListener) {
        // Only views created after this call use the listener, since onCreateView reads the field
        // once.
        this.infoListener = infoListener;
    }
}
