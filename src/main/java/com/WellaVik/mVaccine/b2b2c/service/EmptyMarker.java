package com.WellaVik.mVaccine.b2b2c.service;

// Marker type for the public InstallScanThread constructor.
final class EmptyMarker
{
}
