// Stand-in for MediaMetadataRetrieverCompat (in.xiandan.mmrc): a network data source, URL plus request headers.
package in.xiandan.mmrc.datasource;

import java.util.Map;

public class HTTPSource {
    private final String url;
    private final Map<String, String> headers;

    public HTTPSource(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
