package com.selnofen.core.io;

import com.selnofen.core.log.Logger;

import java.io.IOException;

/**
 * A queued POST request stored by the restricted folder through Java serialization. Every field,
 * including the retry count, is written.
 */
public class JsonRequestItem implements IRestrictedFolderItem {

    static {
        new Logger();
    }

    private String url;
    private String jsonData;
    private int numberOfRetries;
    private long timestamp;
    private long expirationTime;
    private int maxRetries;

    /**
     * Create json request-item to be written to a BaseRestictedFolder
     *
     * @param url url to send request to
     * @param jsonData json object formatted as String
     * @param expirationTime expiration time in milliseconds
     */
    public JsonRequestItem(String url, String jsonData, long expirationTime) {

        // The timestamp is the creation time, taken as now.
        this(url, jsonData, System.currentTimeMillis(), expirationTime);
    }

    /**
     * Create json request-item to be written to a BaseRestictedFolder
     *
     * @param url url to send request to
     * @param jsonData json object formatted as String
     * @param timestamp creation-time in milliseconds
     * @param expirationTime expiration time in milliseconds
     */
    public JsonRequestItem(String url, String jsonData, long timestamp, long expirationTime) {

        // Uses a default limit of 3 retries.
        this(url, jsonData, timestamp, expirationTime, 3);
    }

    /**
     * Create json request-item to be written to a BaseRestictedFolder
     *
     * @param url url to send request to
     * @param jsonData json object formatted as String
     * @param timestamp creation-time in milliseconds
     * @param expirationTime expiration time in milliseconds
     */
    public JsonRequestItem(String url, String jsonData, long timestamp, long expirationTime, int retries) {

        this.url = url;
        this.jsonData = jsonData;
        // The count always starts at 0, and only increaseNumberOfRetries raises it. A serialized
        // copy keeps its current count.
        this.numberOfRetries = 0;
        this.timestamp = timestamp;
        // This is compared directly against System.currentTimeMillis(), so it is an absolute epoch
        // time, not a duration.
        this.expirationTime = expirationTime;
        this.maxRetries = retries;
    }

    /**
     * Get the target url for the request
     *
     * @return url
     */
    public String getUrl() {

        return this.url;
    }

    /**
     * Get the data to be sent with the post request
     *
     * @return json-object as Json-formatted String
     */
    public String getJsonData() {

        return this.jsonData;
    }

    /**
     * Get number of retries for given request-item
     *
     * @return number of retries
     */
    public int getNumberOfRetries() {

        return this.numberOfRetries;
    }

    /**
     * Increases the number of retries counter and returns the new value
     *
     * @return the updated number of retries
     */
    public int increaseNumberOfRetries() {
        return ++numberOfRetries;
    }

    private void writeObject(java.io.ObjectOutputStream objectOutputStream) throws IOException {

        try {
            objectOutputStream.defaultWriteObject();
        } catch (IOException e) {
            throw e;
        }

    }

    private void readObject(java.io.ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {

        try {
            objectInputStream.defaultReadObject();
        } catch (IOException e) {
            throw e;
        } catch (ClassNotFoundException e) {
            throw e;
        }
    }

    @Override
    public long getItemTimestamp() {

        return timestamp;
    }

    @Override
    public boolean isValid() {
        // Valid while not expired and, when a retry limit is set, while retries remain
        if (expirationTime <= System.currentTimeMillis()) {
            return false;
        }
        // A limit of 0 or less means unlimited retries. With the default of 3, the item stays
        // valid at counts 0, 1 and 2. It turns invalid after the third increase.
        return maxRetries <= 0 || maxRetries > numberOfRetries;
    }
}
