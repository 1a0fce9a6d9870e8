/*
 * Common contract of the clients below: turns a service interface class into an object that
 * performs its calls.
 */
package gov.velsatia.tpass.depend.retrofit2.client;

public interface IClient {

    <T> T create(final Class<T> server);
}
