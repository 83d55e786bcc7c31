/*
 * Media helpers. They download named media unless it is already cached, download a public image
 * from a URL, and delete the media cache files.
 */
package com.pelbelia.rest;

import com.pelbelia.BSApplication;
import com.pelbelia.http.RestClient;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.utils.MediaUtil;

import java.io.File;

public class ImageFileRest {



    /**
     * str0 is the file name and str1 the fit size. The method returns false without a request when
     * the name is null or MediaUtil reports the file as already present; otherwise it returns
     * RestClient's result.
     */
    public static boolean  downloadMedia(MessageObject msgObject) throws Exception {
        String fileName = msgObject.str0;
        String fitSize = msgObject.str1;

        if(fileName!=null&&!MediaUtil.isExists(fileName))
            return RestClient.downloadMedia(fileName, fitSize);

        return false;
    }


    public static boolean  downloadPublicImage(MessageObject msgObject) throws Exception {
        String url = msgObject.str0;
        String imageName = msgObject.str1;

        // str0 is the source URL and str1 the local image name.
        return RestClient.downloadPublicImage(url, imageName);
    }

    public static void doClearCaches(MessageObject msgObject) {
        File cacheDir = BSApplication.getMediaCacheDir();
        File[] files = cacheDir.listFiles();
        // listFiles() returns null when the directory is missing or unreadable
        if (files == null) {
            return;
        }
        // Only direct entries are deleted; File.delete returns false for a non-empty subdirectory,
        // and that result is ignored here.
        for (File file : files) {
            file.delete();
        }
    }
}
