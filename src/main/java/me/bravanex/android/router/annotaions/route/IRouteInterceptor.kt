package me.bravanex.android.router.annotaions.route

/** The type every route interceptor class has. */
interface IRouteInterceptor
