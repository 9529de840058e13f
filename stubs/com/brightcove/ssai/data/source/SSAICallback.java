// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: the answer of an SSAI
// request.
package com.brightcove.ssai.data.source;

public interface SSAICallback<T> {
  void onSuccess(T response);

  void onError(Throwable throwable);
}
