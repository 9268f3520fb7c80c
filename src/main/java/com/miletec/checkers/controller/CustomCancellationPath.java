/*
 * Single-method hook through which an object can be shut down by its own routine.
 */
package com.miletec.checkers.controller;

interface CustomCancellationPath {
    void die();
}
