package io.reactivex

/** The sources import RxJava 2's Observable under its minified name `z`. */
typealias z<T> = Observable<T>
