/*
 * Copies an asset folder tree into the app's internal files directory, mirroring the asset paths
 * under it. copyResources optionally clears what an earlier copy left, then walks the tree with
 * copyAssetTree, which recurses into directories and hands leaves to copyAssetFile. The first
 * failure anywhere aborts the walk and returns false, leaving already copied files in place. On
 * success, an empty message with what 0 goes to the handler, if one was given.
 */
package net.syravan.android.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceCopier
{
  static final String tag = ResourceCopier.class.getSimpleName();
  private Context context;
  Handler handler;
  private String folder;
  /**
   * When false, files already present are kept unchanged and still count as copied.
   */
  private boolean overwrite;
  
  ResourceCopier(Context context, Handler handler, String folder, boolean overwrite)
  {
    this.context = context;
    this.handler = handler;
    this.folder = folder;
    this.overwrite = overwrite;
  }
  
  private boolean copyAssetFile(String path)
  {
    boolean copied = false;
    AssetManager assets = this.context.getAssets();
    // Any exception, including a missing asset, is printed and reported as false.
    try (InputStream input = assets.open(path))
    {
      String targetPath = this.context.getFilesDir().getPath() + "/" + path;
      File targetFile = new File(targetPath);
      if (this.overwrite || !targetFile.exists())
      {
        try (OutputStream output = new FileOutputStream(targetPath))
        {
          byte[] buffer = new byte[1024];
          for (;;)
          {
            int read = input.read(buffer);
            if (read == -1) {
              break;
            }
            output.write(buffer, 0, read);
          }
          output.flush();
        }
      }
      copied = true;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return copied;
  }
  
  private boolean copyAssetTree(String path)
  {
    boolean copied = false;
    AssetManager assets = this.context.getAssets();
    try
    {
      String[] children = assets.list(path);
      // AssetManager.list gives no children for a file, so an empty listing is treated as a file
      // to copy.
      if (children.length != 0)
      {
        String targetPath = this.context.getFilesDir().getPath() + "/" + path;
        File targetDir = new File(targetPath);
        // mkdir creates one level only; the parent exists because the enclosing recursive call
        // created it first, or because it is the files directory itself.
        if (!targetDir.exists() && !targetDir.mkdir()) {
          return copied;
        }
        for (int i = 0; i < children.length; i++) {
          if (!copyAssetTree(path + "/" + children[i])) {
            return copied;
          }
        }
      }
      else if (!copyAssetFile(path))
      {
        return copied;
      }
      copied = true;
    }
    catch (IOException exception)
    {
      exception.printStackTrace();
    }
    return copied;
  }
  
  boolean copyResources()
  {
    boolean copied = false;
    Log.i(tag, "Copying resources to internal storage...");
    long startTime = System.currentTimeMillis();
    File folderFile = new File(this.context.getFilesDir().getPath() + "/" + this.folder);
    // With overwrite, the entries of each direct child of the target folder are deleted, then the
    // child itself; any failed delete aborts before copying starts.
    if ((this.overwrite) && (folderFile.isDirectory()))
    {
      for (String name : folderFile.list())
      {
        File subFolder = new File(folderFile + "/" + name);
        for (String childName : subFolder.list()) {
          if (!new File(subFolder, childName).delete()) {
            return copied;
          }
        }
        if (!new File(folderFile, name).delete()) {
          return copied;
        }
      }
    }
    if (copyAssetTree(this.folder))
    {
      Log.i(tag, "All resources successfully copied in " + (System.currentTimeMillis() - startTime) + " ms!");
      if (this.handler != null) {
        this.handler.sendEmptyMessage(0);
      }
      copied = true;
    }
    else
    {
      Log.e(tag, "All resources were not copied.");
    }
    return copied;
  }
}
