/*
 * RecyclerView adapter over a list of Comment rows in which a null entry marks a native ad row.
 * News rows show the commenter's name, text, avatar and date. Each time an ad row is bound, a new
 * NativeAd is requested, and the row is rendered only after that ad loads, with the call-to-action
 * button styled from the settings category's color. Rows are appended one at a time with
 * addComment and removed together by clear. setSettings must be called before any ad finishes
 * loading, because bindNativeAd reads settings without a null check.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsAdapter2 extends RecyclerView.Adapter {

    /**
     * Shared by every bind; uses the device's default locale for month names.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy | HH:mm", Locale.getDefault());
    private final ArrayList<Comment> comments;
    Context context;

    private ArrayList<NativeAd> nativeAds;
    private int adInterval;
    private Category settings;

    /**
     * Pulls adCount ads from the manager up front into nativeAds and stores adInterval. The rows
     * themselves come only from addComment.
     */
    public NewsAdapter2(Context context, NativeAdsManager nativeAdsManager, int adCount, int adInterval) {
        this.comments = new ArrayList<>();
        this.context  = context;

        this.adInterval = adInterval;
        this.nativeAds = new ArrayList<>(adCount);
        for (int i = 0; i < adCount; i++) {
            NativeAd ad = nativeAdsManager.nextNativeAd();
            nativeAds.add(ad);
        }
    }

    /**
     * Renders the ad into the holder and registers it for interaction. Unregistering first
     * detaches the ad from views of an earlier bind. A category without color leaves the button
     * as the layout has it; any other settings.getColor() must be a string Color.parseColor
     * accepts, or it throws.
     */
    private void bindNativeAd(Context context, NativeAd ad, NativeAdViewHolder holder, Category settings) {
        // Unregister any view previously registered for this ad
        ad.unregisterView();

        // Add the Ad view into the ad container.
        NativeAdLayout nativeAdLayout = (NativeAdLayout) holder.itemView.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Renders the ad as a HEIGHT_300 template view; the container is cleared first so a
        // rebound holder shows exactly one ad view.
        View adView = NativeAdView.render(context, ad, NativeAdView.Type.HEIGHT_300);
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) holder.itemView.findViewById(R.id.ad_choices_container);
        // The options view is placed at index 0 of a freshly cleared container, so repeated binds
        // do not stack icons.
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // The text color set first is overwritten with white two lines below, so the net effect is
        // a category-colored button with white text. Example: "#3F51B5" gives that blue background
        // with a white label.
        if (settings.getColor() != null && !settings.getColor().equals("")) {
            int color = Color.parseColor(settings.getColor());
            holder.callToAction.setTextColor(color);
            holder.callToAction.setBackgroundColor(color);
            holder.callToAction.setTextColor(Color.parseColor("#FFFFFF"));
        }

        holder.title.setText(ad.getAdvertiserName());
        holder.body.setText(ad.getAdBodyText());
        holder.socialContext.setText(ad.getAdSocialContext());
        // INVISIBLE, unlike GONE, keeps the button's space in the layout when the ad has no call
        // to action.
        holder.callToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        holder.callToAction.setText(ad.getAdCallToAction());
        holder.sponsored.setText(ad.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and call-to-action button respond to clicks; the media and icon views are
        // passed to registration separately.
        clickableViews.add(holder.title);
        clickableViews.add(holder.callToAction);

        ad.registerViewForInteraction(adView, holder.mediaView, holder.icon, clickableViews);
    }

    /**
     * View types returned by getItemViewType: 1 for a comment, 2 for a null entry (an ad).
     */
    private static final int ITEM_TYPE_NEWS = 1;
    private static final int ITEM_TYPE_AD = 2;

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        switch (viewType) {
            case ITEM_TYPE_NEWS:
                final View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.news_cards_layout, parent, false);
                viewHolder = new NewsViewHolder(itemView);
                break;
            case ITEM_TYPE_AD:
                final View adView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_unit_layout, parent, false);
                viewHolder = new NativeAdViewHolder(adView);
                break;
            // getItemViewType yields only 1 or 2, so any other value falls back to the news
            // layout.
            default:
                final View defaultView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.news_cards_layout, parent, false);
                viewHolder = new NewsViewHolder(defaultView);
        }
        return viewHolder;
    }

    public void clear() {
        comments.clear();
        notifyDataSetChanged();
    }

    /**
     * Clearing the bitmap keeps a recycled news row from briefly showing an earlier avatar. Ad
     * holders keep their NativeAd until their next bind destroys it.
     */
    public void recycleHolder(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_NEWS:
                ((NewsViewHolder) holder).image.setImageBitmap(null);
                break;
            case ITEM_TYPE_AD:
                break;
        }
    }

    /**
     * News rows are filled at once from the Comment. Ad rows start a new NativeAd load on every
     * bind, destroying the holder's ad of the bind before, and the holder is filled only when that
     * load reports success.
     */
    public void bindViewHolder(final BaseViewHolder holder, int position) {
        final Comment c;
        // For ad rows c is null; it is dereferenced only in the news branch.
        c = comments.get(position);
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_NEWS:
                final NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
                newsViewHolder.title.setText(c.getName()+ " " + c.getSurname());
                newsViewHolder.subtitle.setText(c.getText());

                // Only a non-empty avatar URL is handed to the image chain. Both branches pass cam2 as
                // the other two drawables.
                if (c.getAvatarUrl() != null && !c.getAvatarUrl().equals("")) {
                    Picasso.with(context).load(c.getAvatarUrl()).placeholder(R.drawable.cam2).error(R.drawable.cam2).into(newsViewHolder.image);
                } else {
                    Picasso.with(this.context).load(R.drawable.cam2).error(R.drawable.cam2).into(newsViewHolder.image);
                }
                // Date(long) reads the comment date as milliseconds since the epoch.
                newsViewHolder.date.setText(dateFormat.format(new Date(c.getDate())));
                break;

            case ITEM_TYPE_AD:
                final NativeAdViewHolder adViewHolder = (NativeAdViewHolder) holder;
                // The ad from the holder's previous bind is destroyed before it is replaced.
                if (adViewHolder.nativeAd != null) {
                    adViewHolder.nativeAd.destroy();
                }
                // Create a native ad request for this placement
                NativeAd nativeAd = adViewHolder.nativeAd = new NativeAd(context, context.getString(R.string.facebook_native_ad_2));

                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Native ad failed to load
                        Log.e("Commenti", "Native ad failed to load: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Native ad is loaded and ready to be displayed
                        Log.e("Commenti", "Native ad loaded");

                        // Ignore an ad whose holder has been bound to a newer one since
                        if (adViewHolder.nativeAd != ad) {
                            return;
                        }

                        // When the stale check passes, the captured nativeAd and ad are the same
                        // object.
                        bindNativeAd(context, nativeAd, adViewHolder, settings);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Native ad clicked
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Native ad impression
                    }
                };

                // Set a listener to get notified on changes or when the user interact with the ad.
                nativeAd.setAdListener(nativeAdListener);

                // Initiate a request to load an ad.
                nativeAd.loadAd();
                break;

            default:
                break;
        }
    }

    /**
     * Must be called before any ad loads: with settings null, bindNativeAd throws
     * NullPointerException at settings.getColor().
     */
    public void setSettings(Category settings) {
        this.settings = settings;
    }

    /**
     * Appends one row and notifies only its index. Example: with three rows present, the new one
     * is position 3. Passing null adds an ad row.
     */
    public void addComment(Comment comment) {
        comments.add(comment);
        this.notifyItemInserted(comments.size() - 1);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        final Comment c;
        // A null entry is the only thing that marks an ad row.
        c = comments.get(position);
        // It's an ad
        if (c == null) {
            return ITEM_TYPE_AD;
        } else {
            // It's a comment
            return ITEM_TYPE_NEWS;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, which builds only BaseViewHolder subclasses, so
        // the cast holds.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((BaseViewHolder) holder);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class NewsViewHolder extends BaseViewHolder {
        private ImageView image;
        private TextView title;
        private TextView subtitle;
        private TextView date;
        private TextView category;

        public NewsViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.card_image);
            title = (TextView) itemView.findViewById(R.id.full_name);
            subtitle = (TextView) itemView.findViewById(R.id.lastOnlineValue);
            date = (TextView) itemView.findViewById(R.id.pagesTitle);
            category = (TextView) itemView.findViewById(R.id.imageCategoryTitle);
        }
    }

    /**
     * Holds the views of ad_unit_layout. nativeAd is the ad requested by the holder's latest bind;
     * it is used to ignore loads that finish after a rebind and to destroy the old ad.
     */
    public class NativeAdViewHolder extends BaseViewHolder {

        private AdIconView icon;
        private TextView title;
        private MediaView mediaView;
        private TextView socialContext;
        private TextView body;
        private TextView sponsored;
        private Button callToAction;
        private LinearLayout optionsContainer;
        private NativeAd nativeAd;

        public NativeAdViewHolder(View view) {
            super(view);
            icon = (AdIconView) view.findViewById(R.id.native_ad_icon);
            title = (TextView) view.findViewById(R.id.native_ad_title);
            body = (TextView) view.findViewById(R.id.native_ad_body);
            mediaView = (MediaView) view.findViewById(R.id.native_ad_media);
            sponsored = (TextView) view.findViewById(R.id.native_ad_sponsored_label);
            socialContext = (TextView) view.findViewById(R.id.native_ad_social_context);
            callToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);
            optionsContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
        }
    }
}
