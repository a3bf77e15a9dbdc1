// Stand-in for the native side of DataRetrievalImpl: the engine gives each request on a retrieval a new request
// id, answers it on the callback queue, and drops the answer of a request that was cancelled by its id, so a
// cancelled retrieval ends as cancelled with nothing more delivered.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.common.DataRetrieval;
import com.jaltatia.clientservices.common.DataSetImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Implements(className = ShadowDataRetrievalImpl.DATA_RETRIEVAL_IMPL)
public class ShadowDataRetrievalImpl {
    static final String DATA_RETRIEVAL_IMPL = "com.jaltatia.clientservices.common.DataRetrievalImpl";

    private final Set<Integer> mCancelled = new HashSet<>();

    static DataRetrieval<?> create() {
        return (DataRetrieval<?>) ShadowUserImpl.backed(Engine.create(DATA_RETRIEVAL_IMPL));
    }

    /** Starts a request on the retrieval and queues its answer, which is dropped if the request is cancelled first. */
    static void answer(DataRetrieval<?> retrieval, Runnable answer) {
        ShadowDataRetrievalImpl shadow = Shadow.extract(retrieval);
        int requestId = (int) ShadowClient.newHandle();
        Engine.set(retrieval, "mRequestId", requestId);
        Engine.post(() -> {
            if (!shadow.mCancelled.contains(requestId)) {
                answer.run();
            }
        });
    }

    /** Puts the results into the retrieval's data set (in place of what it holds, when replacing) and reports it done. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static void deliver(DataRetrieval<?> retrieval, List<?> results, boolean replacing) {
        answer(retrieval, () -> {
            DataSetImpl dataSet = (DataSetImpl) retrieval.getDataSet();
            if (replacing) {
                dataSet.setElementsInDataSet(results.toArray());
            } else {
                dataSet.addToDataSet(results.toArray());
            }
            ReflectionHelpers.callInstanceMethod(retrieval, "onReturnResultDone");
        });
    }

    static void fail(DataRetrieval<?> retrieval, Exception failure) {
        answer(retrieval, () -> ReflectionHelpers.callInstanceMethod(retrieval, "onReturnResultFailed",
                from(Exception.class, failure)));
    }

    @Implementation
    protected void cancelRequest(int requestId) {
        mCancelled.add(requestId);
    }
}
