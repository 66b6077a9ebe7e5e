package request.cache

import okhttp3.Interceptor

/** Base of the application interceptor that NetConfig installs in the shared OkHttp client. */
abstract class BaseInterceptor : Interceptor
