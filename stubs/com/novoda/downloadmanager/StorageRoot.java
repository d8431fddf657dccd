// Stand-in for com.novoda:download-manager 2.x (not served by any registry): the folder batches are
// downloaded into (each batch below it in a folder named by its id).
package com.novoda.downloadmanager;

public interface StorageRoot {

    String path();
}
