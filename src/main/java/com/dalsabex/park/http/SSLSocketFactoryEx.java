/*
 * Supplies SSL sockets to the Apache HTTP stack from a TLS SSLContext held by this factory. The
 * constructor passes the trust store to the superclass and then initialises the context. Both
 * createSocket overrides build sockets from the context's factory, not from the superclass.
 */
package com.dalsabex.park.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryEx extends SSLSocketFactory
{
    /**
     * Created as each instance is built; getInstance throws NoSuchAlgorithmException if TLS is
     * unavailable, which the constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException
    {
        // Required by the superclass, though the overridden methods below never use the store.
        super(truststore);

        // 使用系统默认的证书校验
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
    {
        // Wraps an existing socket, usually one already connected, and closes it with the TLS
        // socket when autoClose is true.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException
    {
        // Returns an unconnected socket that the HTTP stack connects itself.
        return sslContext.getSocketFactory().createSocket();
    }
}
