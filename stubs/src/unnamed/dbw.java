package unnamed;

import android.widget.ImageView;

/** Stand-in for the obfuscated Ion image builders (placeholder, error, load into a view); loads through dgq. */
public class dbw {
    public static class b {
        public static class a {
            final ImageView view;
            int placeholder;
            int error;

            a(ImageView view) {
                this.view = view;
            }

            public a d(int placeholder) {
                this.placeholder = placeholder;
                return this;
            }

            public a c(int error) {
                this.error = error;
                return this;
            }

            public void b(String url) {
                dgq.a(view.getContext()).a(url).a(placeholder).b(error).a(view);
            }
        }
    }
}
