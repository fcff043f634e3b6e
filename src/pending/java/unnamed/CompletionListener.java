/*
 * Holds a list given at construction and, when the Graph request's callback b runs, passes that
 * list and the response to AnrReporter.onResponse.
 */
package unnamed;

import com.facebook.GraphRequest;

import java.util.List;

public final class CompletionListener implements GraphRequest.b {

    public final List items;

    public CompletionListener(final List list) {
        this.items = list;
    }

    @Override
    public final void b(final GraphResult graphResponse) {
        AnrReporter.onResponse(this.items, graphResponse);
    }
}
