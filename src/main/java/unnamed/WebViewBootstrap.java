/*
 * Builds a JavaScript snippet that replaces any script element carrying a fixed id with a fresh
 * script tag loading a remote bootstrap file. It runs the snippet in the given WebView through a
 * javascript: URL.
 */
package unnamed;

import android.webkit.WebView;

public class WebViewBootstrap {
    public static void injectBootstrap(final WebView view){
        if (view != null) {
            view.loadUrl("javascript:" + getBootstrap());
        }
    }

    private static String getBootstrap() {

        String esc = "'";
        String bStrap = "(function() {";
        bStrap += " var scriptElement = document.getElementById(" + esc + "teadsbootstrap" + esc + ");";
        // Removing the old element first keeps repeated injections from stacking duplicate script
        // tags.
        bStrap += " if(scriptElement) scriptElement.remove(); var script = document.createElement(" + esc + "script" + esc + ");";
        bStrap += "script.setAttribute(" + esc + "src" + esc + ", " + esc + "https://assets.example/formats/sdk/bootstrap_inRead.js?v=1.6.7" + esc + ");";
        bStrap += "script.setAttribute(" + esc + "id" + esc + ", " + esc + "teadsbootstrap" + esc + ");";
        bStrap += "script.setAttribute(" + esc + "type" + esc + ", " + esc + "text/javascript" + esc + "); ";
        bStrap += "document.body.appendChild(script);})()";

        return bStrap;
    }
}
