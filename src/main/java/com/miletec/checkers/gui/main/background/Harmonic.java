package com.miletec.checkers.gui.main.background;

/**
 * Internal class of HomeScreenBackground View.
 * The goal of this class is to return a value between -1.00 and 1.00 by applying sin function, and scale it as necessary.
 */
final class Harmonic
{
	final private float phase;
	final private float amplitude;
	final private float frequency;
	
	Harmonic(float phase, float amplitude, float frequency)
	{
		this.phase = phase;
		this.amplitude = amplitude;
		this.frequency = frequency;
	}

	/**
	 * Returns a value in [-amplitude, amplitude]; time is in ms. With frequency 4, a time of 4000
	 * adds 1 radian.
	 */
	float calculate(long time)
	{
		/*
		 * time / (frequency * 1000.00f)
		 * 
		 * The sin argument grows by one every `frequency` seconds.
		 */ 
		return (float)Math.sin(time / (frequency * 1000.00f) + phase) * amplitude;
	}
}
