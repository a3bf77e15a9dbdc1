package com.jaltatia.clientservices.downloadservice;

import java.io.File;
import java.net.URL;

/**
 * Service which retrieves data or text from a URL, or downloads it to a file.
 * Each request returns a {@link DownloadWatcher} that can cancel it, or null when the URL is invalid.
 */
public interface DownloadService {

    /**
     * Retrieves data from a URL.
     *
     * @param downloadServiceConfiguration the download service configuration.
     * @param sourceURL the URL to retrieve data from.
     * @param completionHandler the completion handler for this operation.
     * @return the watcher of the request, or null if the URL is invalid.
     */
    DownloadWatcher retrieveDataFromUrl(DownloadServiceConfiguration downloadServiceConfiguration, URL sourceURL,
            DownloadCompletionHandler<byte[]> completionHandler);

    /**
     * Retrieves data from a URL, with optional parameters sent to the server.
     *
     * @param downloadServiceConfiguration the download service configuration.
     * @param sourceURL the URL to retrieve data from.
     * @param optionalParameters the optional parameters.
     * @param completionHandler the completion handler for this operation.
     * @return the watcher of the request, or null if the URL is invalid.
     */
    DownloadWatcher retrieveDataFromUrl(DownloadServiceConfiguration downloadServiceConfiguration, URL sourceURL,
            DownloadOptionalParameters optionalParameters,
            DownloadWithParametersCompletionHandler<byte[]> completionHandler);

    /**
     * Retrieves text from a URL.
     *
     * @param downloadServiceConfiguration the download service configuration.
     * @param sourceURL the URL to retrieve text from.
     * @param completionHandler the completion handler for this operation.
     * @return the watcher of the request, or null if the URL is invalid.
     */
    DownloadWatcher retrieveTextFromUrl(DownloadServiceConfiguration downloadServiceConfiguration, URL sourceURL,
            DownloadCompletionHandler<String> completionHandler);

    /**
     * Retrieves text from a URL, with optional parameters sent to the server.
     *
     * @param downloadServiceConfiguration the download service configuration.
     * @param sourceURL the URL to retrieve text from.
     * @param optionalParameters the optional parameters.
     * @param completionHandler the completion handler for this operation.
     * @return the watcher of the request, or null if the URL is invalid.
     */
    DownloadWatcher retrieveTextFromUrl(DownloadServiceConfiguration downloadServiceConfiguration, URL sourceURL,
            DownloadOptionalParameters optionalParameters, DownloadWithParametersCompletionHandler<String> completionHandler);

    /**
     * Downloads a file from a URL into a directory.
     *
     * @param downloadServiceConfiguration the download service configuration.
     * @param sourceURL the URL to download from.
     * @param destinationDirectory the directory to store the file in.
     * @param completionHandler the completion handler for this operation.
     * @return the watcher of the request, or null if the URL is invalid.
     */
    DownloadWatcher downloadFile(DownloadServiceConfiguration downloadServiceConfiguration, URL sourceURL, String destinationDirectory,
            DownloadCompletionHandler<File> completionHandler);

    /**
     * Downloads a file from a URL into a directory, with optional parameters sent to the server.
     *
     * @param downloadServiceConfiguration the download service configuration.
     * @param sourceURL the URL to download from.
     * @param destinationDirectory the directory to store the file in.
     * @param optionalParameters the optional parameters.
     * @param completionHandler the completion handler for this operation.
     * @return the watcher of the request, or null if the URL is invalid.
     */
    DownloadWatcher downloadFile(DownloadServiceConfiguration downloadServiceConfiguration, URL sourceURL, String destinationDirectory,
            DownloadOptionalParameters optionalParameters,
            DownloadWithParametersCompletionHandler<File> completionHandler);
}
