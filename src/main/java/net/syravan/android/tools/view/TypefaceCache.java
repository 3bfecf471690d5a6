package net.syravan.android.tools.view;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Caché de tipos de letra. Se utilizará cuando se necesite asignar una fuente
 * a una vista de manera dinámica, ya sea desde la vista, desde la actividad o
 * desde cualquier otro programa.
 * Los tipos de letra se cargarán desde una caché local para ahorrar en memoria.
 */
public class TypefaceCache
{
	private static HashMap<String, Typeface> cache = new HashMap<String, Typeface>();
	
	/**
	 * Devuelve el tipo de letra correspondiente al nombre de archivo pasado
	 * (con formato 'ttf'), o null si no se puede cargar. Este nombre debe
	 * incluir su extensión.
	 * 
	 * @param ctx  Contexto donde se requiere instanciar el Typeface.
	 * @param assetName  Nombre del archivo de la fuente dentro de la carpeta
	 * 					 'fonts/' de los assets.
	 */
	public static Typeface getTypeface(Context ctx, String assetName)
	{
		// Keyed by asset name, so each font file is loaded once per process and shared by every
		// view that asks for it.
		Typeface tf = cache.get(assetName);
		if (tf == null)
		{
			// Se carga de nuevo el tipo de letra
			try
			{
				tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/" + assetName);
			}
			catch (Exception ignored)
			{
				// Failures are not cached, so a bad name is retried on every call and returns null
				// each time.
				return null;
			}
			
			cache.put(assetName, tf);
		}
		
		return tf;
	}
}
