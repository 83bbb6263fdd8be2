// Stand-in for the Facebook SDK (its service is out of reach here): an Open Graph action.
package com.facebook.model;

public class OpenGraphAction extends GraphObject {
}
