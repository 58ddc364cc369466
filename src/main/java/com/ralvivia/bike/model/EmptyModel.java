/*
 * Has no fields or methods, so an instance carries no data.
 */
package com.ralvivia.bike.model;

import java.io.Serializable;

public class EmptyModel implements Serializable {
}
