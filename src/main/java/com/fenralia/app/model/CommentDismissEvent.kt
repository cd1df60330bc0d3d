/*
 * Class with no fields or body, so an instance carries nothing beyond its type.
 */
package com.fenralia.app.model

class CommentDismissEvent
