package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  Specific API calls to the news server
 */
public class NewsApi extends ApiHelper {

    public static void fetchBannerSettings(final Context c) {
        final String TAG = "banner";
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        get(c, TAG, (HashMap) params,  new cxe<cse>() {
            @Override
            public void a(Exception e, cse result) {
                if (result != null && result.b("success").c().equals("true")) {
                    cse data = result.b("data").k();
                    Log.d(TAG, data.toString());


                    SharedPreferences prefs = c.getSharedPreferences(TAG, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putBoolean("show", parseBoolean(data.b("show")));
                    editor.putBoolean("show_inread_teads", parseBoolean(data.b("show_inread_teads")));
                    editor.putBoolean("show_inboard_teads", parseBoolean(data.b("show_inboard_teads")));
                    editor.putBoolean("show_fb_banner", parseBoolean(data.b("show_fb_banner")));
                    editor.putBoolean("show_fb_interstitial", parseBoolean(data.b("show_fb_interstitial")));
                    editor.putInt("interstitial_after_count", parseInt(data.b("interstitial_after_count")));
                    editor.putInt("fb_commenti_count", parseInt(data.b("fb_commenti_count")));
                    editor.putBoolean("show_fb_native", parseBoolean(data.b("show_fb_native")));
                    editor.putBoolean("show_admob_interstitial", parseBoolean(data.b("show_admob_interstitial")));
                    editor.putBoolean("show_admob_native", parseBoolean(data.b("show_admob_native")));

                    editor.commit();
                }
            }
        });
    }

    public static void fetchNewsDetail(final Context c, int id, final cxe<NewsItem2> fun) {
        final String TAG = "dettaglio_news";
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("news_id", Arrays.asList(String.valueOf(id)));

        get(c, TAG, (HashMap) params, new cxe<cse>() {
            @Override
            public void a(Exception e, cse result) {
                if (result != null) {
                    if (result.b("success").c().equals("true")) {
                        csa data = result.c("data");
                        if (data.a() > 0) {
                            cse newsJson = data.a(0).k();
                            Log.d(TAG, newsJson.toString());

                            NewsItem2 news = parseNews(c, newsJson);
                            ArrayList list = new ArrayList<NewsItem2>();
                            list.add(news);


                            NewsItem2.saveAll(c, list);

                            fun.a(e, news);
                        } else {
                            fun.a(e, null);
                        }
                    } else {
                        fun.a(e, null);
                    }
                } else {
                    fun.a(e, null);
                }
            }
        });
    }

    public static void fetchNewsList(final Context c, final int offset, final Category category, final cxe<ArrayList<NewsItem2>> fun) {
        final String TAG = "news";
        Map<String, List<String>> params = new HashMap<String, List<String>>();

        params.put("offset", Arrays.asList(String.valueOf(offset)));
        params.put("limit", Arrays.asList(String.valueOf(24)));
        if (category.getType() != Category.CategoryType.PRIMA_PAGINA) {
            params.put("categoria_id", Arrays.asList(String.valueOf(category.getId())));
        }
        params.put("important", Arrays.asList(String.valueOf(0)));
        get(c, TAG, (HashMap) params, new cxe<cse>() {
            @Override
            public void a(Exception e, cse result) {
                if (result != null) {
                    if (result.b("success").c().equals("true")) {
                        ArrayList<NewsItem2> newsList = new ArrayList<NewsItem2>();
                        csa data = result.c("data");

                        for (int i = 0; i < data.a(); i++) {
                            cse newsJson = data.a(i).k();
                            NewsItem2 parsedNews = parseNews(c, newsJson);

                            newsList.add(parsedNews);
                        }

                        if (offset == 0){
                            NewsItem2.deleteOldNews(c);
                        }

                        NewsItem2.saveAll(c, newsList);
                        fun.a(e, newsList);
                    } else {
                        fun.a(e, null);
                    }
                } else {
                    fun.a(e, null);
                }
            }
        });
    }

    public static void addComment(final Context c, int id, String text, final cxe<Boolean> fn) {
        final String TAG = "add_commento";
        SharedPreferences prefs = c.getSharedPreferences("login", Context.MODE_PRIVATE);
        int idUser = prefs.getInt("idUser", 0);

        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("news_id", Arrays.asList(String.valueOf(id)));
        params.put("testo", Arrays.asList(text));
        params.put("utente_id", Arrays.asList(String.valueOf(idUser)));

        get(c, TAG, (HashMap) params, new cxe<cse>() {
            @Override
            public void a(Exception e, cse result) {
                if (result != null) {
                    if (result.b("success").c().equals("true")) {
                        fn.a(e, true);
                    } else {
                        fn.a(e, false);
                    }
                } else {
                    fn.a(e, false);
                    Toast.makeText(c.getApplicationContext(), c.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void fetchSettings(final Context c, final cxe fn) {
        final String TAG = "settings";
        Map<String, List<String>> params = new HashMap<String, List<String>>();

        get(c, TAG, (HashMap) params,  new cxe<cse>() {
            @Override
            public void a(Exception e, cse result) {
                if (result != null && parseBoolean(result.b("success"))) {
                    cse data = result.d("data");

                    SharedPreferences prefs = c.getSharedPreferences(TAG, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putBoolean("disable_comments", parseBoolean(data.b("disable_comments")));
                    editor.putBoolean("sponsored_app", parseBoolean(data.b("sponsored_app")));
                    editor.putString("sponsored_image", parseString(data.b("sponsored_image")));
                    editor.putString("sponsored_url", parseString(data.b("sponsored_url")));
                    editor.putString("privacy_policy_url", parseString(data.b("privacy_policy_url")));

                    editor.commit();
                    fn.a(e, null);
                } else {
                    fn.a(e, null);
                }
            }
        });
    }

    public static void fetchUrl(Context c, String url) {
        dat.a(c).b(url).a()
                .n().a(new cxe<dbh<cse>>() {
                    @Override
                    public void a(Exception e, dbh<cse> result) {
                        // response is ignored
                    }
                });
    }

    public static void searchNews(final Context c, String keywords, final cxe<Boolean> fn) {
        final String TAG = "news";
        Map<String, List<String>> params = new HashMap<String, List<String>>();

        params.put("limit", Arrays.asList(String.valueOf(24)));
        params.put("like", Arrays.asList(keywords));
        AppState.entries.clear();

        get(c, TAG, (HashMap) params, new cxe<cse>() {
            @Override
            public void a(Exception e, cse result) {
                if (result != null) {
                    if (result.b("success").c().equals("true")) {
                        ArrayList<NewsItem2> list = new ArrayList<NewsItem2>();
                        csa data = result.c("data");

                        for (int i = 0; i < data.a(); i++) {
                            cse newsJson = data.a(i).k();
                            NewsItem2 parsedNews = parseNews(c, newsJson);

                            AppState.entries.add(parsedNews);
                            list.add(parsedNews);
                        }

                        NewsItem2.saveAll(c, list);
                        fn.a(e, true);
                    } else {
                        fn.a(e, false);
                    }
                } else {
                    fn.a(e, false);
                }
            }
        });
    }

    public static void login(final Context c, final String email, final String password, final cxe<Boolean> fn) {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("email", Arrays.asList(email));
        params.put("password", Arrays.asList(password));

        final String TAG = "login";
        get(c, TAG, (HashMap) params, new cxe<cse>() {
            @Override
            public void a(Exception e, cse result) {
                if (result != null) {
                    if (result.b("success").c().equals("true")) {
                        cse data = result.b("data").k();

                        SharedPreferences prefs = c.getSharedPreferences(TAG, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putInt("idUser", data.b("id").e());
                        AppState.counter = data.b("id").e();
                        editor.putString("username", email);

                        if (data.a("data_consenso_gdpr") && !data.b("data_consenso_gdpr").j()) {
                            editor.putString("data_consenso_gdpr", data.b("data_consenso_gdpr").c());
                        } else {
                            editor.remove("data_consenso_gdpr");
                        }
                        editor.commit();

                        fn.a(e, true);
                    } else {
                        fn.a(e, false);
                        Toast.makeText(c.getApplicationContext(), R.string.error_username_password, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    fn.a(e, false);
                    Toast.makeText(c.getApplicationContext(), c.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void facebookLogin(final Context context, final String email, String name, String surname, String gender, long timestamp, String url, String token, boolean gdprConsent, final cxe<Boolean> callback) {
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
        get(context, TAG, (HashMap) params, new cxe<cse>() {
            @Override
            public void a(Exception e, cse result) {
                if (result != null) {
                    if (result.b("success").c().equals("true")) {
                        cse data = result.b("data").k();

                        SharedPreferences prefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putInt("idUser", data.b("id").e());
                        AppState.counter = data.b("id").e();

                        if (data.a("data_consenso_gdpr") && !data.b("data_consenso_gdpr").j()) {
                            editor.putString("data_consenso_gdpr", data.b("data_consenso_gdpr").c());
                        } else {
                            editor.remove("data_consenso_gdpr");
                        }
                        editor.commit();

                        callback.a(e, true);
                    } else {
                        callback.a(e, false);
                    }
                } else {
                    callback.a(e, false);
                    Toast.makeText(context.getApplicationContext(), context.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void signUp(final Context c, final String user, final String email, final String password, String name, String surname, String gender, long timestamp, boolean gdprConsent, final cxe<Pair<Boolean,String>> fun) {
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
        get(c, TAG, (HashMap) params, new cxe<cse>() {
            @Override
            public void a(Exception e, cse result) {
                if (result != null) {
                    if (result.b("success").c().equals("true")) {

                        fun.a(e, new Pair<Boolean, String>(true, null));
                    } else {
                        Log.d("errore", "reg");
                        csb response = result.b("message");
                        fun.a(e, new Pair<Boolean, String>(false, response.c()));

                    }
                } else {
                    fun.a(e, new Pair<Boolean, String>(false, null));
                    Toast.makeText(c.getApplicationContext(), c.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private static NewsItem2 parseNews(Context context, cse newsJson) {
        NewsItem2 news = new NewsItem2();
        news.setId(parseInt(newsJson.b("id")));
        news.setTitle(parseString(newsJson.b("titolo")));
        news.setText(parseString(newsJson.b("testo")));
        news.setCategoryId(parseInt(newsJson.b("categoria_id")));
        news.setThumbnailUrl(parseString(newsJson.b("thumb_url")));
        news.setImageUrl(parseString(newsJson.b("image_url")));

        if (parseBoolean(newsJson.b("is_video"))) {
            news.setVideoFlag(1);
        } else news.setVideoFlag(0);
        news.setVideoUrl(parseString(newsJson.b("video_url")));
        news.setCreationDate(parseLong(newsJson.b("data_creazione")));

        if (parseBoolean(newsJson.b("is_sponsored"))) {
            news.setSponsored(1);
        } else news.setSponsored(0);
        if (parseBoolean(newsJson.b("comments_enabled"))) {
            news.setCommentsEnabled(1);
        } else news.setCommentsEnabled(0);

        news.setPromoIcon(parseString(newsJson.b("app_promo_icon")));
        news.setPromoPrice(parseString(newsJson.b("app_promo_price")));
        news.setPromoName(parseString(newsJson.b("app_promo_name")));
        news.setPromoUrl(parseString(newsJson.b("app_promo_url")));

        news.setExtUrl(parseString(newsJson.b("ext_url")));
        news.setExtText(parseString(newsJson.b("ext_testo")));

        news.setByline(parseString(newsJson.b("pixel_url")));
        news.setRead(parseBoolean(newsJson.b("direct_link")));

        if (parseBoolean(newsJson.b("has_ext_url"))) {
            news.setHasExtUrlApp(1);
        } else news.setHasExtUrlApp(0);

        news.setViewCount(parseInt(newsJson.b("visualizzazioni")));
        news.setCommentCount(parseInt(newsJson.b("commenti_count")));


        if (!(newsJson.b("gallery") == null || newsJson.b("gallery").j())) {
            csa galleryArray = newsJson.c("gallery");
            // le immagini salvate della news vengono sostituite
            GalleryImage.deleteByNews(context, news.getId());
            for (int i = 0; i < galleryArray.a(); i++) {
                cse imageJson = galleryArray.a(i).k();
                GalleryImage image = new GalleryImage();
                image.setUrl(parseString(imageJson.b("url")));
                image.setThumbnailUrl(parseString(imageJson.b("url_thumbnail")));
                image.setDescription(parseString(imageJson.b("descrizione")));
                image.setNewsId(news.getId());
                GalleryImage.save(context, image.getUrl(), image.getThumbnailUrl(), image.getDescription(), image.getNewsId());
            }
        }

        if (newsJson.b("offerta") != null && !newsJson.b("offerta").j()) {
            cse selectionJson = newsJson.d("offerta");
            news.setSelected(true);

            news.setShareUrl(parseString(selectionJson.b("url_icon")));
            news.setAuthor(parseString(selectionJson.b("url_bg_image")));
            news.setSourceName(parseString(selectionJson.b("nome")));
            news.setCategoryName(parseString(selectionJson.b("descrizione")));
            news.setSummary(parseString(selectionJson.b("url_link")));
            news.setHeadline(parseString(selectionJson.b("intestazione")));
            news.setSubtitle(parseString(selectionJson.b("testo_pulsante")));
        } else {
            news.setSelected(false);
        }

        NewsItem2 existingNews = NewsItem2.findById(context, news.getId());
        if (existingNews != null) {
            news.setFavourite(existingNews.getFavourite());
        }

        return news;
    }

    public static void fetchImportantNews(final Context c, int offset, final cxe<ArrayList<NewsItem2>> fn) {
        final String TAG = "news";
        Map<String, List<String>> params = new HashMap<String, List<String>>();

        params.put("offset", Arrays.asList(String.valueOf(offset)));
        params.put("limit", Arrays.asList(String.valueOf(24)));
        params.put("important", Arrays.asList(String.valueOf(1)));
        get(c, TAG, (HashMap) params, new cxe<cse>() {
            @Override
            public void a(Exception e, cse result) {
                if (result != null) {
                    if (result.b("success").c().equals("true")) {
                        ArrayList<NewsItem2> list = new ArrayList<NewsItem2>();
                        csa data = result.c("data");

                        for (int i = 0; i < data.a(); i++) {
                            cse newsJson = data.a(i).k();

                            NewsItem2 news = parseNews(c, newsJson);
                            if (NewsItem2.findById(c, news.getId()) != null) {
                                NewsItem2.updateColumn(c, news.getId(), "importantNews", "1");
                            } else {
                                NewsItem2.saveNews(c, news.getId(), news.getCategoryId(), news.getTitle(), news.getText(), news.getImageUrl(), news.getThumbnailUrl(), news.getVideoFlag(), news.getVideoUrl(), news.getCreationDate(), 1, news.getViewCount(), news.getSponsored(),
                                        news.getPromoIcon(), news.getPromoPrice(), news.getPromoName(), news.getPromoUrl(),
                                        news.getHasExtUrlApp(), news.getExtText(), news.getExtUrl(), news.getCommentCount(), news.getCommentsEnabled());
                            }

                            list.add(news);
                        }

                        fn.a(e, list);
                    } else {
                        fn.a(e, null);
                    }
                } else {
                    fn.a(e, null);
                }
            }
        });
    }

    public static void sendGdprConsent(final Context c, final cxe<Boolean> fn) {
        SharedPreferences prefs = c.getSharedPreferences("login", Context.MODE_PRIVATE);
        int idUser = prefs.getInt("idUser", 0);

        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("utente_id", Arrays.asList(String.valueOf(idUser)));

        final String TAG = "gdpr_agree";
        get(c, TAG, (HashMap) params, new cxe<cse>() {
            @Override
            public void a(Exception e, cse result) {
                fn.a(e, result != null && result.b("success").f());
            }
        });
    }

    public static void fetchComments(final Context c, int id, final cxe<ArrayList<Comment>> fn) {
        final String TAG = "commenti";
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("news_id", Arrays.asList(String.valueOf(id)));

        get(c, TAG, (HashMap) params, new cxe<cse>() {
            @Override
            public void a(Exception e, cse result) {
                if (result != null) {
                    if (result.b("success").c().equals("true")) {
                        ArrayList<Comment> list = new ArrayList<Comment>();
                        csa data = result.c("data");

                        for (int i = 0; i < data.a(); i++) {
                            cse jcomment = data.a(i).k();

                            Comment comment = new Comment();
                            comment.setId(parseInt(jcomment.b("id")));
                            comment.setAuthor(parseString(jcomment.b("nome")));
                            comment.setBody(parseString(jcomment.b("cognome")));
                            comment.setTitle(parseString(jcomment.b("url")));
                            comment.setUrl(parseString(jcomment.b("testo")));
                            comment.setDate(parseLong(jcomment.b("data_inserimento")));

                            list.add(comment);
                        }

                        fn.a(e, list);
                    } else {
                        fn.a(e, null);
                    }
                } else {
                    fn.a(e, null);
                    Toast.makeText(c.getApplicationContext(), c.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void fetchApps(final Context c, final cxe<ArrayList<NewsItem>> fun) {
        final String TAG = "apps";
        Map<String, List<String>> params = new HashMap<String, List<String>>();

        get(c, TAG, (HashMap) params, new cxe<cse>() {
            @Override
            public void a(Exception e, cse result) {
                if (result != null) {
                    if (result.b("success").c().equals("true")) {
                        csa data = result.c("data");
                        ArrayList<NewsItem> appsParsed = new ArrayList<NewsItem>();
                        for (int i = 0; i < data.a(); i++) {
                            cse appsJson = data.a(i).k();
                            NewsItem apps = new NewsItem();

                            apps.setId(parseInt(appsJson.b("id")));
                            apps.setTitle(parseString(appsJson.b("nome")));
                            apps.setLink(parseString(appsJson.b("url_icona")));
                            apps.setSummary(parseString(appsJson.b("url_store")));

                            appsParsed.add(apps);
                        }

                        fun.a(e, appsParsed);
                    } else {
                        Toast.makeText(c, R.string.error_loading_apps, Toast.LENGTH_SHORT).show();
                        fun.a(e, null);
                    }
                } else {
                    Toast.makeText(c, R.string.error_connection, Toast.LENGTH_SHORT).show();
                    fun.a(e, null);
                }
            }
        });
    }

    public static void fetchCategories(final Context c, final cxe<Boolean> fun) {
        final String TAG = "categorie";

        get(c, TAG, new HashMap<String, List<String>>(),  new cxe<cse>() {
            @Override
            public void a(Exception e, cse result) {
                if (result != null) {
                    if (result.b("success").c().equals("true")) {

                        csa data = result.c("data");
                        ArrayList<Category> categories = new ArrayList<Category>();
                        for (int i=0; i<data.a(); i++) {
                            cse jcategory = data.a(i).k();

                            Category category = new Category();
                            category.setId(parseInt(jcategory.b("id")));
                            category.setName(parseString(jcategory.b("nome")));
                            category.setIconUrl(parseString(jcategory.b("url_icona")));

                            category.setColor(parseString(jcategory.b("colore")));

                            category.setImportant(0);

                            categories.add(category);
                        }
                        Category.saveAll(c, categories);
                        fun.a(e, true);
                    } else {
                        fun.a(e, false);
                    }
                } else {
                    fun.a(e, false);
                }
            }
        });
    }

}
