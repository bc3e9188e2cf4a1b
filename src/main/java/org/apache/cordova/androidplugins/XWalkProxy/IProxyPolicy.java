/*
 * Declares one yes-or-no check for whether a proxy is needed.
 */
package org.apache.cordova.androidplugins.XWalkProxy;

interface IProxyPolicy
{
  boolean needProxy();
}
