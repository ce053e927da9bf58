/*
 * Stores a client, passed through checkNotNull, with a feature id.
 */
package reader.selection;

public final class ClientHolder {
    public final apimodel.ApiClientInfo client;
    public final int featureId;

    public ClientHolder(apimodel.ApiClientInfo client, int featureId) {
        support.Preconditions.checkNotNull(client);
        this.client = client;
        this.featureId = featureId;
    }
}
