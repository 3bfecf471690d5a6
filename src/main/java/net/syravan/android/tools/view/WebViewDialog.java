package net.syravan.android.tools.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/*
 * Dialog que alberga un WebView en su interior. Este wrapper evita tener que
 * implementar cada vez un dialog con un WebView en el interior.
 */
public class WebViewDialog
{
    public static final String tag = WebViewDialog.class.getSimpleName();

    private Context context;
    private int themeResId;
    private int okButtonResId;
    private LinearLayout container;
    private DialogInterface.OnClickListener onClickListener;  // Escucha de pulsación del botón de aceptar

    /**
     * Crea un nuevo WebViewDialog con el contexto, url y Ids de temas y
     * botón de aceptar pasados.
     */
    public WebViewDialog(Context context, String url, int themeResId, int okButtonResId) {
        this.context = context;
        this.themeResId = themeResId;
        this.okButtonResId = okButtonResId;

        // Solo un método vacío: el botón de aceptar únicamente cierra el dialog.
        onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        // Crea el WebView con el que mostrar el contenido.
        WebView webView = new WebView(context);
        // With a WebViewClient set, links open inside this WebView instead of being handed off to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The page is loaded once here, and every show() reuses the same WebView and its state.
        webView.loadUrl(url);

        container = new LinearLayout(context);
        container.addView(webView);
    }

    public void show() {
        if (container != null) {
            // A view can have only one parent, so the container is detached from the previous
            // dialog before a new one adopts it. Without this, a second show() would throw.
            ViewGroup parent = (ViewGroup) container.getParent();
            if (parent != null) {
                parent.removeView(container);
            }
        }

        // Instancia el Dialog para mostrar el mensaje
        new android.app.AlertDialog.Builder(context, themeResId)
                .setView(container)
                .setPositiveButton(context.getString(okButtonResId), onClickListener)
                .show();
    }
}
