/*
 * Stateless class without fields or members, so instances are interchangeable apart from identity.
 */
package com.fenralia.app.model

class OnPauseBaoliaoViedeoList
