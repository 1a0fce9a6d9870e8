/*
 * Single entry point for the three IClient variants: the two common clients come from their cached
 * getInstance methods, while every upload request builds a new UploadFileClient.
 */
package gov.velsatia.tpass.depend.retrofit2.client.impl;

import gov.velsatia.tpass.depend.retrofit2.client.IClient;

public final class ClientFactory {

    public static IClient getCommonClient(){
        return CommonClient.getInstance();
    }

    public static IClient getCommonUrlClient(){
        return CommonUrlClient.getInstance();
    }

    public static IClient getUploadFileClient(){
        return new UploadFileClient();
    }
}
