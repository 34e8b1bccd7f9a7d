/*
 * Declares an empty package-private class in the mime package, with no fields or methods.
 */
package com.brinovio.common.util.mime;

class Placeholder
{
}
