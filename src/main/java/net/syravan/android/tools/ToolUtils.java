package net.syravan.android.tools;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/*
 * Contiene utilidades varias de funcionalidad general, que no tienen demasiada
 * relación con el sistema Android. Todos sus métodos han de ser estáticos.
 */
public class ToolUtils
{
	
	/**
	 * Devuelve un String con el dígito binario correspondiente al boolean
	 * introducido.
	 */
	public static String toBit(boolean b)
	{
		return b ? "1" : "0";
	}
	
	
	/**
	 * Comprueba si el entero pasado es 1.
	 */
	public static boolean isOne(int i)
	{
		return i==1;
	}
	
	
	/**
	 * Transforma un String en una ArrayList, usando el patrón regular
	 * pasado.
	 */
	public static ArrayList<String> splitToList(String cadena, String patron)
	{
		// patron is a regular expression, so "." or "|" must be escaped. Trailing empty pieces are
		// dropped, and an empty cadena gives a one-element list holding an empty string.
		return new ArrayList<String>(Arrays.asList(cadena.split(patron)));
	}
	
	/**
	 * Función válida tan solo para números de teléfono. Elimina de
	 * 'phoneNumber' todos los caracteres que no sean dígitos, conservando un
	 * '+' inicial si lo tiene. Si el resultado empieza por 'intlCode', se le
	 * quita ese prefijo.
	 * 
	 * @param intlCode  Prefijo que se quita del número normalizado.
	 * @param phoneNumber  Número de teléfono a normalizar.
	 * @return  El número normalizado.
	 */
	public static String normalizePhoneNumber(String intlCode, String phoneNumber)
	{
		String ret;
		// The '+' is kept only when it is the very first character; every other non-digit is
		// removed, so "+34 600-123" becomes "+34600123".
		ret = (phoneNumber.startsWith("+")) ? "+" : "";
		ret += phoneNumber.replaceAll("\\D", "");
		
		// intlCode is compared with the normalized form, so it must include the '+' if the number
		// had one: with "+34", the example above ends as "600123".
		if (ret.startsWith(intlCode))
			ret = ret.substring(intlCode.length());
		
		return ret;
	}
	
	
	/**
	 * Comprueba si la cadena pasada es un número (long).
	 * 
	 * @param number  Cadena de texto.
	 */
	public static boolean isNumeric(String number)
	{
		try
		{
			// Accepts an optional sign and any value within long range: "-12" is numeric, but
			// "1.5", "" and values past Long.MAX_VALUE are not.
			Long.parseLong(number);
		}
		catch (NumberFormatException e)
		{
			return false;
		} 
		catch (NullPointerException e)
		{
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Comprueba que dos Strings sean iguales, teniendo en cuenta la posibilidad
	 * de que alguno de ellos o los dos sean null.
	 */
	public static boolean equalsNullSafe(String first, String second)
	{
		return (first == null) ? (second == null) : first.equals(second);
	}
	
	
	/**
	 * Copia archivos. Si en el destino de este archivo ya hay archivos, se
	 * sobreescriben. Si el archivo en 'src' no existe, no hace nada. Devuelve
	 * el número de bytes copiados, o -1 si hay un error.
	 * 
	 * @param src  Ruta al archivo original.
	 * @param dst  Ruta a la copia.
	 */
	public static int copyFile(String src, String dst)
	{
		int bytesCopied = 0;
		
		try
	    {
			// A missing source returns 0, the same value as copying an empty file; only an
			// exception gives -1.
			File file = new File(src);
			
			// Si el archivo de 'src' no existe, salir
			if (!file.exists())
				return bytesCopied;
			
			try (InputStream in = new FileInputStream(src);
			     OutputStream out = new FileOutputStream(dst))
			{
		        byte[] buffer = new byte[1444];
		        int len;
		        while ((len = in.read(buffer)) != -1)
		        {
		        	bytesCopied += len;
		            // Only the len bytes actually read are written, since the last chunk rarely fills
		            // the buffer.
		            out.write(buffer, 0, len);
		        }
			}
	    }
	    catch(Exception e)
	    {
	    	bytesCopied = -1;
	    	e.printStackTrace();
	    }
		
		return bytesCopied;
	}
	
	
	/**
	 * Cambia la extensión al nombre del archivo pasado. La nueva
	 * extensión debe ser una cadena que tenga el siguiente formato ::: "m4a".
	 */
	public static String replaceExtension(String fileName, String newExtension)
	{
		// Assumes the current extension has exactly three characters and keeps the dot:
		// "voice.wav" with "m4a" gives "voice.m4a".
		return fileName.substring(0, fileName.length() - 3) + newExtension;
	}
	
	
	/**
	 * Saca por consola el tamaño del archivo en 'path', expresado en MB
	 * (Megabytes, 1024^2 bytes) o KB (Kilobytes, 1024 bytes). El modo ha de ser
	 * 'MB' para megabytes o 'KB' para kilobytes.
	 */
	public static void logFileSize(String path, String mode)
	{
		float conversionParam = (float)1.0;
		
		switch (mode)
		{
		case "MB":
			conversionParam *= 1024 * 1024;
			break;
		case "KB":
			conversionParam *= 1024;
			break;
		default:
			Log.e("logMBFile", "Magnitude paremeter inserted doesn't exists. Please, use 'MB' or 'KB'.");
			return;
		}
		
		// A file of 3145728 bytes logs 3.0 MB or 3072.0 KB. A missing file has length 0 and logs
		// 0.0.
		Float size = (float)(new File(path).length() / conversionParam);
		Log.i("logMBFile", path + " size: " + size + " " + mode);
	}
	
	/**
	 * Devuelve la fecha y hora actuales con el formato "yyyyMMdd-HHmmss".
	 */
	public static String timestamp()
	{
		String timestamp;
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1; // Starts at 0.
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		
		// Only the year is left unpadded. The other fields go through strToTwoDigits, so 9:05:07
		// becomes "090507".
		timestamp = year + strToTwoDigits(month) + strToTwoDigits(day)
				+ "-" + strToTwoDigits(hour)+ strToTwoDigits(min) + strToTwoDigits(sec);
		
		return timestamp;
	}
	
	/**
	 * Left-pads with one zero below 10: 7 gives "07", and 12 stays "12".
	 */
	public static String strToTwoDigits(int number) {
		return (number < 10) ? "0" + number : "" + number;
	}
}
