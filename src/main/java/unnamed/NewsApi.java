/*
 * Endpoint wrappers for the news server. Each method fills a parameter map and calls the inherited
 * get with an endpoint path. In the callback it checks the success field, converts the data
 * payload and reports to its own callback, often with null or false on failure. Results are
 * persisted along the way: articles and gallery images through NewsItem2 and GalleryImage,
 * categories through Category, and flags in SharedPreferences files named banner, settings and
 * login. Both login calls store the user id that addComment and sendGdprConsent later read, and
 * searchNews fills the shared AppState.searchResults list.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  Specific API calls to the news server
 */
public class NewsApi extends ApiHelper {

    /**
     * Copies the ad display flags from the banner endpoint into the banner preferences; a missing
     * flag is stored as false and a missing count as 0. There is no callback, so callers are not
     * told when the values are ready. On failure the stored values stay as they were.
     */
    public static void fetchBannerSettings(final Context c) {
        final String TAG = "banner";
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        get(c, TAG, params,  new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // Proceeds only with a response whose success field is the string true.
                if (result != null && result.get("success").getAsString().equals("true")) {
                    JsonObject data = result.get("data").getAsJsonObject();
                    Log.d(TAG, data.toString());


                    SharedPreferences prefs = c.getSharedPreferences(TAG, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putBoolean("show", parseBoolean(data.get("show")));
                    editor.putBoolean("show_inread_teads", parseBoolean(data.get("show_inread_teads")));
                    editor.putBoolean("show_inboard_teads", parseBoolean(data.get("show_inboard_teads")));
                    editor.putBoolean("show_fb_banner", parseBoolean(data.get("show_fb_banner")));
                    editor.putBoolean("show_fb_interstitial", parseBoolean(data.get("show_fb_interstitial")));
                    editor.putInt("interstitial_after_count", parseInt(data.get("interstitial_after_count")));
                    editor.putInt("fb_commenti_count", parseInt(data.get("fb_commenti_count")));
                    editor.putBoolean("show_fb_native", parseBoolean(data.get("show_fb_native")));
                    editor.putBoolean("show_admob_interstitial", parseBoolean(data.get("show_admob_interstitial")));
                    editor.putBoolean("show_admob_native", parseBoolean(data.get("show_admob_native")));

                    // commit writes synchronously, so the values are stored before the callback
                    // returns.
                    editor.commit();
                }
            }
        });
    }

    /**
     * Loads one article by id, keeps only the first element of the data array, saves it and
     * returns it. An empty array, a false success or no response all yield null.
     */
    public static void fetchNewsDetail(final Context c, int id, final FutureCallback<NewsItem2> fun) {
        final String TAG = "dettaglio_news";
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("news_id", Arrays.asList(String.valueOf(id)));

        get(c, TAG, params, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null) {
                    if (result.get("success").getAsString().equals("true")) {
                        JsonArray data = result.getAsJsonArray("data");
                        if (data.size() > 0) {
                            JsonObject newsJson = data.get(0).getAsJsonObject();
                            Log.d(TAG, newsJson.toString());

                            NewsItem2 news = parseNews(c, newsJson);
                            ArrayList<NewsItem2> list = new ArrayList<NewsItem2>();
                            list.add(news);


                            // saveAll takes a list, so the single article is wrapped in a
                            // one-element list.
                            NewsItem2.saveAll(c, list);

                            fun.onCompleted(e, news);
                        } else {
                            fun.onCompleted(e, null);
                        }
                    } else {
                        fun.onCompleted(e, null);
                    }
                } else {
                    fun.onCompleted(e, null);
                }
            }
        });
    }

    /**
     * Pages through articles 24 at a time starting at offset. The front page category sends no
     * categoria_id, while every other category sends its id. important is sent as 0, whereas
     * fetchImportantNews sends 1.
     */
    public static void fetchNewsList(final Context c, final int offset, final Category category, final FutureCallback<ArrayList<NewsItem2>> fun) {
        final String TAG = "news";
        Map<String, List<String>> params = new HashMap<String, List<String>>();

        params.put("offset", Arrays.asList(String.valueOf(offset)));
        params.put("limit", Arrays.asList(String.valueOf(24)));
        if (category.getType() != Category.CategoryType.PRIMA_PAGINA) {
            params.put("categoria_id", Arrays.asList(String.valueOf(category.getId())));
        }
        params.put("important", Arrays.asList(String.valueOf(0)));
        get(c, TAG, params, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null) {
                    if (result.get("success").getAsString().equals("true")) {
                        ArrayList<NewsItem2> newsList = new ArrayList<NewsItem2>();
                        JsonArray data = result.getAsJsonArray("data");

                        for (int i = 0; i < data.size(); i++) {
                            JsonObject newsJson = data.get(i).getAsJsonObject();
                            NewsItem2 parsedNews = parseNews(c, newsJson);

                            newsList.add(parsedNews);
                        }

                        // A first page (offset 0) clears old stored news before the new page is
                        // saved; later pages, such as offset 24, only add rows.
                        if (offset == 0){
                            NewsItem2.deleteOldNews(c);
                        }

                        NewsItem2.saveAll(c, newsList);
                        fun.onCompleted(e, newsList);
                    } else {
                        fun.onCompleted(e, null);
                    }
                } else {
                    fun.onCompleted(e, null);
                }
            }
        });
    }

    /**
     * Posts a comment on article id as the stored user; idUser falls back to 0 when no login has
     * been saved. Reports true only when success is the string true. A missing response also shows
     * a network error toast.
     */
    public static void addComment(final Context c, int id, String text, final FutureCallback<Boolean> fn) {
        final String TAG = "add_commento";
        SharedPreferences prefs = c.getSharedPreferences("login", Context.MODE_PRIVATE);
        int idUser = prefs.getInt("idUser", 0);

        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("news_id", Arrays.asList(String.valueOf(id)));
        params.put("testo", Arrays.asList(text));
        params.put("utente_id", Arrays.asList(String.valueOf(idUser)));

        get(c, TAG, params, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null) {
                    if (result.get("success").getAsString().equals("true")) {
                        fn.onCompleted(e, true);
                    } else {
                        fn.onCompleted(e, false);
                    }
                } else {
                    fn.onCompleted(e, false);
                    Toast.makeText(c.getApplicationContext(), c.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores comment, sponsor and privacy settings in the settings preferences. Unlike most calls
     * here, success is read with parseBoolean, so both a JSON true and the string true pass. The
     * callback gets null in every case, so it only signals completion.
     */
    public static void fetchSettings(final Context c, final FutureCallback<Void> fn) {
        final String TAG = "settings";
        Map<String, List<String>> params = new HashMap<String, List<String>>();

        get(c, TAG, params,  new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null && parseBoolean(result.get("success"))) {
                    JsonObject data = result.getAsJsonObject("data");

                    SharedPreferences prefs = c.getSharedPreferences(TAG, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putBoolean("disable_comments", parseBoolean(data.get("disable_comments")));
                    editor.putBoolean("sponsored_app", parseBoolean(data.get("sponsored_app")));
                    editor.putString("sponsored_image", parseString(data.get("sponsored_image")));
                    editor.putString("sponsored_url", parseString(data.get("sponsored_url")));
                    editor.putString("privacy_policy_url", parseString(data.get("privacy_policy_url")));

                    editor.commit();
                    fn.onCompleted(e, null);
                } else {
                    fn.onCompleted(e, null);
                }
            }
        });
    }

    /**
     * Requests an absolute URL as given, without the server prefix, the default parameters or the
     * logging that get adds.
     */
    public static void fetchUrl(Context c, String url) {
        Ion.with(c).load(url).asJsonObject()
                .withResponse().setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        // response is ignored
                    }
                });
    }

    /**
     * Searches by sending keywords as the like parameter on the news endpoint, with a limit of 24
     * and no offset. The callback only reports whether results were loaded; the results themselves
     * go to AppState.searchResults.
     */
    public static void searchNews(final Context c, String keywords, final FutureCallback<Boolean> fn) {
        final String TAG = "news";
        Map<String, List<String>> params = new HashMap<String, List<String>>();

        params.put("limit", Arrays.asList(String.valueOf(24)));
        params.put("like", Arrays.asList(keywords));
        // Cleared before the request is sent, so the list is empty until the response arrives and
        // stays empty if the request fails.
        AppState.searchResults.clear();

        get(c, TAG, params, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null) {
                    if (result.get("success").getAsString().equals("true")) {
                        ArrayList<NewsItem2> list = new ArrayList<NewsItem2>();
                        JsonArray data = result.getAsJsonArray("data");

                        for (int i = 0; i < data.size(); i++) {
                            JsonObject newsJson = data.get(i).getAsJsonObject();
                            NewsItem2 parsedNews = parseNews(c, newsJson);

                            // Each result goes both to the shared AppState list and to the list
                            // saved locally.
                            AppState.searchResults.add(parsedNews);
                            list.add(parsedNews);
                        }

                        NewsItem2.saveAll(c, list);
                        fn.onCompleted(e, true);
                    } else {
                        fn.onCompleted(e, false);
                    }
                } else {
                    fn.onCompleted(e, false);
                }
            }
        });
    }

    /**
     * Credentials are sent as query parameters, and get masks the password in its log. On success
     * the user id is stored in the login preferences and in AppState.userId, and the email is kept
     * as username.
     */
    public static void login(final Context c, final String email, final String password, final FutureCallback<Boolean> fn) {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("email", Arrays.asList(email));
        params.put("password", Arrays.asList(password));

        final String TAG = "login";
        get(c, TAG, params, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null) {
                    if (result.get("success").getAsString().equals("true")) {
                        JsonObject data = result.get("data").getAsJsonObject();

                        // TAG is login, so this is the file that addComment and sendGdprConsent
                        // read idUser from.
                        SharedPreferences prefs = c.getSharedPreferences(TAG, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putInt("idUser", data.get("id").getAsInt());
                        AppState.userId = data.get("id").getAsInt();
                        editor.putString("username", email);

                        // A missing or null consent date removes any stored date, so a date left
                        // by an earlier login does not carry over.
                        if (data.has("data_consenso_gdpr") && !data.get("data_consenso_gdpr").isJsonNull()) {
                            editor.putString("data_consenso_gdpr", data.get("data_consenso_gdpr").getAsString());
                        } else {
                            editor.remove("data_consenso_gdpr");
                        }
                        editor.commit();

                        fn.onCompleted(e, true);
                    } else {
                        // The callback runs before the toast. A wrong password and a network
                        // failure both report false but show different messages.
                        fn.onCompleted(e, false);
                        Toast.makeText(c.getApplicationContext(), R.string.error_username_password, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    fn.onCompleted(e, false);
                    Toast.makeText(c.getApplicationContext(), c.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Logs in with a Facebook token and profile. The birth timestamp is divided by 1000 before
     * sending, e.g. 1234567000 becomes 1234567. Stores the user id and consent date as login does
     * but not the username, and shows no toast when the server rejects the login.
     */
    public static void facebookLogin(final Context context, final String email, String name, String surname, String gender, long timestamp, String url, String token, boolean gdprConsent, final FutureCallback<Boolean> callback) {
        Map<String, List<String>> params = new HashMap<>();
        params.put("email", Arrays.asList(email));
        params.put("token", Arrays.asList(token));
        params.put("nome", Arrays.asList(name));
        params.put("cognome", Arrays.asList(surname));
        params.put("sesso", Arrays.asList(gender));
        params.put("fb_url", Arrays.asList(url));
        params.put("data_nascita", Arrays.asList(String.valueOf(timestamp/1000)));
        params.put("gdpr_agree", Arrays.asList(String.valueOf(gdprConsent)));

        final String TAG = "fb_login";
        get(context, TAG, params, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null) {
                    if (result.get("success").getAsString().equals("true")) {
                        JsonObject data = result.get("data").getAsJsonObject();

                        // Written to the same login preferences file that login uses through its
                        // tag, so addComment and sendGdprConsent find the id after either login.
                        SharedPreferences prefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putInt("idUser", data.get("id").getAsInt());
                        AppState.userId = data.get("id").getAsInt();

                        if (data.has("data_consenso_gdpr") && !data.get("data_consenso_gdpr").isJsonNull()) {
                            editor.putString("data_consenso_gdpr", data.get("data_consenso_gdpr").getAsString());
                        } else {
                            editor.remove("data_consenso_gdpr");
                        }
                        editor.commit();

                        callback.onCompleted(e, true);
                    } else {
                        callback.onCompleted(e, false);
                    }
                } else {
                    callback.onCompleted(e, false);
                    Toast.makeText(context.getApplicationContext(), context.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Registers a user. The Pair's first value is success. The second is the server message on
     * rejection, and null on success or network failure. The birth timestamp is divided by 1000 as
     * in facebookLogin.
     */
    public static void signUp(final Context c, final String user, final String email, final String password, String name, String surname, String gender, long timestamp, boolean gdprConsent, final FutureCallback<Pair<Boolean,String>> fun) {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("username", Arrays.asList(user));
        params.put("email", Arrays.asList(email));
        params.put("password", Arrays.asList(password));
        params.put("nome", Arrays.asList(name));
        params.put("cognome", Arrays.asList(surname));
        params.put("sesso", Arrays.asList(gender));
        params.put("data_nascita", Arrays.asList(String.valueOf(timestamp/1000)));
        params.put("gdpr_agree", Arrays.asList(String.valueOf(gdprConsent)));

        final String TAG = "signup";
        get(c, TAG, params, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null) {
                    if (result.get("success").getAsString().equals("true")) {

                        fun.onCompleted(e, new Pair<Boolean, String>(true, null));
                    } else {
                        Log.d("errore", "reg");
                        JsonElement response = result.get("message");
                        fun.onCompleted(e, new Pair<Boolean, String>(false, response.getAsString()));

                    }
                } else {
                    fun.onCompleted(e, new Pair<Boolean, String>(false, null));
                    Toast.makeText(c.getApplicationContext(), c.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a NewsItem2 from one article object. Boolean fields become 1 or 0 ints, missing text
     * fields become "", missing numbers 0, and a missing creation date -1. It also has side
     * effects: it replaces stored gallery images and reads the stored copy of the article, so each
     * call does database work.
     */
    private static NewsItem2 parseNews(Context context, JsonObject newsJson) {
        NewsItem2 news = new NewsItem2();
        news.setId(parseInt(newsJson.get("id")));
        news.setTitle(parseString(newsJson.get("titolo")));
        news.setText(parseString(newsJson.get("testo")));
        news.setCategoryId(parseInt(newsJson.get("categoria_id")));
        news.setThumbnailUrl(parseString(newsJson.get("thumb_url")));
        news.setImageUrl(parseString(newsJson.get("image_url")));

        if (parseBoolean(newsJson.get("is_video"))) {
            news.setVideoFlag(1);
        } else news.setVideoFlag(0);
        news.setVideoUrl(parseString(newsJson.get("video_url")));
        news.setCreationDate(parseLong(newsJson.get("data_creazione")));

        if (parseBoolean(newsJson.get("is_sponsored"))) {
            news.setSponsored(1);
        } else news.setSponsored(0);
        if (parseBoolean(newsJson.get("comments_enabled"))) {
            news.setCommentsEnabled(1);
        } else news.setCommentsEnabled(0);

        news.setPromoIcon(parseString(newsJson.get("app_promo_icon")));
        news.setPromoPrice(parseString(newsJson.get("app_promo_price")));
        news.setPromoName(parseString(newsJson.get("app_promo_name")));
        news.setPromoUrl(parseString(newsJson.get("app_promo_url")));

        news.setExtUrl(parseString(newsJson.get("ext_url")));
        news.setExtText(parseString(newsJson.get("ext_testo")));

        news.setPixelUrl(parseString(newsJson.get("pixel_url")));
        news.setDirectLink(parseBoolean(newsJson.get("direct_link")));

        if (parseBoolean(newsJson.get("has_ext_url"))) {
            news.setHasExtUrlApp(1);
        } else news.setHasExtUrlApp(0);

        news.setViewCount(parseInt(newsJson.get("visualizzazioni")));
        news.setCommentCount(parseInt(newsJson.get("commenti_count")));


        // Only a present, non-null gallery replaces the stored images; when the key is absent the
        // old images stay. Images are written here, before the caller saves the article itself.
        if (!(newsJson.get("gallery") == null || newsJson.get("gallery").isJsonNull())) {
            JsonArray galleryArray = newsJson.getAsJsonArray("gallery");
            // le immagini salvate della news vengono sostituite
            GalleryImage.deleteByNews(context, news.getId());
            for (int i = 0; i < galleryArray.size(); i++) {
                JsonObject imageJson = galleryArray.get(i).getAsJsonObject();
                GalleryImage image = new GalleryImage();
                image.setUrl(parseString(imageJson.get("url")));
                image.setThumbnailUrl(parseString(imageJson.get("url_thumbnail")));
                image.setDescription(parseString(imageJson.get("descrizione")));
                image.setNewsId(news.getId());
                GalleryImage.save(context, image.getUrl(), image.getThumbnailUrl(), image.getDescription(), image.getNewsId());
            }
        }

        // A null or missing offer sets hasOffer to false and leaves the offer fields unset.
        if (newsJson.get("offerta") != null && !newsJson.get("offerta").isJsonNull()) {
            JsonObject offerJson = newsJson.getAsJsonObject("offerta");
            news.setHasOffer(true);

            news.setOfferIconUrl(parseString(offerJson.get("url_icon")));
            news.setOfferImageUrl(parseString(offerJson.get("url_bg_image")));
            news.setOfferName(parseString(offerJson.get("nome")));
            news.setOfferDescription(parseString(offerJson.get("descrizione")));
            news.setOfferUrl(parseString(offerJson.get("url_link")));
            news.setOfferHeading(parseString(offerJson.get("intestazione")));
            news.setOfferButtonText(parseString(offerJson.get("testo_pulsante")));
        } else {
            news.setHasOffer(false);
        }

        // Favourite is not read from the JSON, so it is copied from the stored article to keep its
        // value when the new object is saved over it.
        NewsItem2 existingNews = NewsItem2.findById(context, news.getId());
        if (existingNews != null) {
            news.setFavourite(existingNews.getFavourite());
        }

        return news;
    }

    /**
     * Loads important articles, 24 per page from offset. Unlike fetchNewsList it neither deletes
     * old news nor calls saveAll. An article already stored only gets its importantNews column set
     * to "1", and a new one is inserted with saveNews.
     */
    public static void fetchImportantNews(final Context c, int offset, final FutureCallback<ArrayList<NewsItem2>> fn) {
        final String TAG = "news";
        Map<String, List<String>> params = new HashMap<String, List<String>>();

        params.put("offset", Arrays.asList(String.valueOf(offset)));
        params.put("limit", Arrays.asList(String.valueOf(24)));
        params.put("important", Arrays.asList(String.valueOf(1)));
        get(c, TAG, params, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null) {
                    if (result.get("success").getAsString().equals("true")) {
                        ArrayList<NewsItem2> list = new ArrayList<NewsItem2>();
                        JsonArray data = result.getAsJsonArray("data");

                        for (int i = 0; i < data.size(); i++) {
                            JsonObject newsJson = data.get(i).getAsJsonObject();

                            NewsItem2 news = parseNews(c, newsJson);
                            // parseNews has already looked up the same id; this lookup decides
                            // between update and insert.
                            if (NewsItem2.findById(c, news.getId()) != null) {
                                NewsItem2.updateColumn(c, news.getId(), "importantNews", "1");
                            } else {
                                NewsItem2.saveNews(c, news.getId(), news.getCategoryId(), news.getTitle(), news.getText(), news.getImageUrl(), news.getThumbnailUrl(), news.getVideoFlag(), news.getVideoUrl(), news.getCreationDate(), 1, news.getViewCount(), news.getSponsored(),
                                        news.getPromoIcon(), news.getPromoPrice(), news.getPromoName(), news.getPromoUrl(),
                                        news.getHasExtUrlApp(), news.getExtText(), news.getExtUrl(), news.getCommentCount(), news.getCommentsEnabled());
                            }

                            list.add(news);
                        }

                        fn.onCompleted(e, list);
                    } else {
                        fn.onCompleted(e, null);
                    }
                } else {
                    fn.onCompleted(e, null);
                }
            }
        });
    }

    /**
     * Records GDPR consent for the stored user id, which is 0 if none is stored. Success is read
     * with getAsBoolean, so the result is true only when that field parses as true.
     */
    public static void sendGdprConsent(final Context c, final FutureCallback<Boolean> fn) {
        SharedPreferences prefs = c.getSharedPreferences("login", Context.MODE_PRIVATE);
        int idUser = prefs.getInt("idUser", 0);

        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("utente_id", Arrays.asList(String.valueOf(idUser)));

        final String TAG = "gdpr_agree";
        get(c, TAG, params, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                fn.onCompleted(e, result != null && result.get("success").getAsBoolean());
            }
        });
    }

    /**
     * Loads the comments of article id. Dates go through parseLong, so a seconds timestamp becomes
     * milliseconds and a missing one -1. A server rejection yields null without a toast; a missing
     * response yields null with a network toast.
     */
    public static void fetchComments(final Context c, int id, final FutureCallback<ArrayList<Comment>> fn) {
        final String TAG = "commenti";
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("news_id", Arrays.asList(String.valueOf(id)));

        get(c, TAG, params, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null) {
                    if (result.get("success").getAsString().equals("true")) {
                        ArrayList<Comment> list = new ArrayList<Comment>();
                        JsonArray data = result.getAsJsonArray("data");

                        for (int i = 0; i < data.size(); i++) {
                            JsonObject jcomment = data.get(i).getAsJsonObject();

                            Comment comment = new Comment();
                            comment.setId(parseInt(jcomment.get("id")));
                            comment.setName(parseString(jcomment.get("nome")));
                            comment.setSurname(parseString(jcomment.get("cognome")));
                            comment.setAvatarUrl(parseString(jcomment.get("url")));
                            comment.setText(parseString(jcomment.get("testo")));
                            comment.setDate(parseLong(jcomment.get("data_inserimento")));

                            list.add(comment);
                        }

                        fn.onCompleted(e, list);
                    } else {
                        fn.onCompleted(e, null);
                    }
                } else {
                    fn.onCompleted(e, null);
                    Toast.makeText(c.getApplicationContext(), c.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the app list as NewsItem objects that hold only id, name, icon and store URL. Here the
     * toast is shown before the callback, with separate messages for a server rejection and a
     * connection failure.
     */
    public static void fetchApps(final Context c, final FutureCallback<ArrayList<NewsItem>> fun) {
        final String TAG = "apps";
        Map<String, List<String>> params = new HashMap<String, List<String>>();

        get(c, TAG, params, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null) {
                    if (result.get("success").getAsString().equals("true")) {
                        JsonArray data = result.getAsJsonArray("data");
                        ArrayList<NewsItem> appsParsed = new ArrayList<NewsItem>();
                        for (int i = 0; i < data.size(); i++) {
                            JsonObject appsJson = data.get(i).getAsJsonObject();
                            NewsItem apps = new NewsItem();

                            apps.setId(parseInt(appsJson.get("id")));
                            apps.setTitle(parseString(appsJson.get("nome")));
                            apps.setIconUrl(parseString(appsJson.get("url_icona")));
                            apps.setStoreUrl(parseString(appsJson.get("url_store")));

                            appsParsed.add(apps);
                        }

                        fun.onCompleted(e, appsParsed);
                    } else {
                        Toast.makeText(c, R.string.error_loading_apps, Toast.LENGTH_SHORT).show();
                        fun.onCompleted(e, null);
                    }
                } else {
                    Toast.makeText(c, R.string.error_connection, Toast.LENGTH_SHORT).show();
                    fun.onCompleted(e, null);
                }
            }
        });
    }

    /**
     * Saves the category list through Category.saveAll. Every parsed category has important set to
     * 0, and the callback gets true only after saving.
     */
    public static void fetchCategories(final Context c, final FutureCallback<Boolean> fun) {
        final String TAG = "categorie";

        get(c, TAG, new HashMap<String, List<String>>(),  new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null) {
                    if (result.get("success").getAsString().equals("true")) {

                        JsonArray data = result.getAsJsonArray("data");
                        ArrayList<Category> categories = new ArrayList<Category>();
                        for (int i=0; i<data.size(); i++) {
                            JsonObject jcategory = data.get(i).getAsJsonObject();

                            Category category = new Category();
                            category.setId(parseInt(jcategory.get("id")));
                            category.setName(parseString(jcategory.get("nome")));
                            category.setIconUrl(parseString(jcategory.get("url_icona")));

                            category.setColor(parseString(jcategory.get("colore")));

                            category.setImportant(0);

                            categories.add(category);
                        }
                        Category.saveAll(c, categories);
                        fun.onCompleted(e, true);
                    } else {
                        fun.onCompleted(e, false);
                    }
                } else {
                    fun.onCompleted(e, false);
                }
            }
        });
    }

}
