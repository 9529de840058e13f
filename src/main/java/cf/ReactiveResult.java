/*
 * Wraps a requery Result through ResultDelegate, which passes the result calls on to it. The
 * wrapper also exposes the query element by forwarding unwrapQuery.
 */
package cf;

import io.requery.query.Result;
import io.requery.query.ResultDelegate;
import io.requery.query.element.QueryElement;
import io.requery.query.element.QueryWrapper;

/**
 * unwrapQuery() casts the inherited field delegate to QueryWrapper, so that delegate must implement it.
 */
public class ReactiveResult<E> extends ResultDelegate<E> implements QueryWrapper {
    /**
     * Package-private, so only code in cf can make these wrappers.
     */
    ReactiveResult(Result<E> delegate) {
        super(delegate);
    }

    @Override
    public QueryElement unwrapQuery() {
        return ((QueryWrapper) delegate).unwrapQuery();
    }
}
